/*
 * Declares an empty final type holding no fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public final class ReservedTypeFive {
}
