/*
 * Empty final class with no fields, methods or behavior.
 */
package com.drabefen.fastmeetingcloud;

public final class PlaceholderTwo3 {
}
