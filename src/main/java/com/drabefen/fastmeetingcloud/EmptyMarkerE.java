/*
 * An empty final class with no fields, methods or any behavior.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyMarkerE {
}
