/*
 * Empty final class with no members; it carries no behavior.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyHolderFive2 {
}
