/*
 * Holds three int mode constants with the values 1, 2 and 3.
 */
package com.drabefen.fastmeetingcloud;

public class ViewModeConstants {
    /**
     * 模式1
     */
    public static final int FIRST_MODE = 1;
    /**
     * 模式2
     */
    public static final int SECOND_MODE = 2;
    /**
     * 模式3
     */
    public static final int THIRD_MODE = 3;
}
