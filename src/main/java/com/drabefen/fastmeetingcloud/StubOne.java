/*
 * Declares an empty final class holding no fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public final class StubOne {
}
