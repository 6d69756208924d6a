/*
 * A final class with no fields, constructors or methods of its own.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyUtils {
}
