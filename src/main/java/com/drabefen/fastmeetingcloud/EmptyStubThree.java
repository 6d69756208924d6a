/*
 * Declares an empty final class with no fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyStubThree {
}
