/*
 * Declares an empty final class that has no members or behavior.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyMarkerB {
}
