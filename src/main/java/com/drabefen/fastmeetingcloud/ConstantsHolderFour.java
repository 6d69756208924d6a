/*
 * Declares an empty final class with no members; it cannot be extended.
 */
package com.drabefen.fastmeetingcloud;

public final class ConstantsHolderFour {}
