/*
 * Empty final class: no declared members, and it cannot be subclassed.
 */
package com.drabefen.fastmeetingcloud;

public final class ReservedMarkerTen {
}
