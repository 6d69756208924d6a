/*
 * Empty final class with nothing declared inside it at all.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderTwo {
}
