/*
 * An empty final class; it declares no members of any kind.
 */
package com.drabefen.fastmeetingcloud;

public final class SpareHolder {
}
