package com.drabefen.fastmeetingcloud;

/**
 * Final class with no members. It carries no state and no behaviour.
 */
public final class EmptyMarker {
}
