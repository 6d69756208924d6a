package com.drabefen.fastmeetingcloud;

/**
 * Final class with no members, and no state or behaviour.
 */
public final class VacantMarker {
}
