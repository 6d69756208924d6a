/*
 * Declares a final class that has no declared fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderFour3 {
}
