/*
 * Declares an empty final class with no fields or behaviour.
 */
package com.drabefen.fastmeetingcloud;

public final class FrameHolder {
}
