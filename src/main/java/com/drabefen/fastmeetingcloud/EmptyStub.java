/*
 * Declares an empty final class with no members at all.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyStub {
}
