/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package com.drabefen.fastmeetingcloud;

public final class PlaceholderFinalClassF { }
