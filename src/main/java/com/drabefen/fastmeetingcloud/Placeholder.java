/*
 * A final class left empty, declaring no fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public final class Placeholder {
}
