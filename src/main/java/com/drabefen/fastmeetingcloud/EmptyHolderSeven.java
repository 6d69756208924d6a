/*
 * Empty final class; it holds no state and no methods.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderSeven {
}
