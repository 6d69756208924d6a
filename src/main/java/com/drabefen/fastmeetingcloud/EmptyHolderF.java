/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderF {}
