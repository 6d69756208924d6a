/*
 * An empty final class without members or any behavior of its own.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderSix {
}
