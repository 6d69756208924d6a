/*
 * An empty final class that declares nothing and does nothing.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderFour2 {
}
