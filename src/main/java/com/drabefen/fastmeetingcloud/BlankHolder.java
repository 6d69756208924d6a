/*
 * An empty final class with no declared fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public final class BlankHolder {
}
