/*
 * An empty final class, declaring no members and no behavior at all.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyMarkerC {
}
