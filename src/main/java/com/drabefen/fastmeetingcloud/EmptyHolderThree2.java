/*
 * Declares an empty final class containing no fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderThree2 {
}
