/*
 * Declares an empty final class, without any members or behavior.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyMarkerD {
}
