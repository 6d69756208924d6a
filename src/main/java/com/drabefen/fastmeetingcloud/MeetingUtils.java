/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.drabefen.fastmeetingcloud;

public final class MeetingUtils {
}
