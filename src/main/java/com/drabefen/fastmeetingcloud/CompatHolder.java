/*
 * Final class with no members; nothing here can be called or read.
 */
package com.drabefen.fastmeetingcloud;

public final class CompatHolder {
}
