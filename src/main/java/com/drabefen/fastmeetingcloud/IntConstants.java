/*
 * Three int state constants with consecutive values starting at zero.
 */
package com.drabefen.fastmeetingcloud;

public class IntConstants {
    public static final int STATE_FIRST = 0;
    public static final int STATE_SECOND = 1;
    public static final int STATE_THIRD = 2;
}
