/*
 * Declares an empty final class with nothing inside it.
 */
package com.drabefen.fastmeetingcloud;

public final class ReservedStubFour {
}
