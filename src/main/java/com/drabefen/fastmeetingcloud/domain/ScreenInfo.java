/*
 * Process-wide static screen and video dimensions and display-mode state, shared by any code that
 * reads or assigns them.
 */
package com.drabefen.fastmeetingcloud.domain;

public class ScreenInfo {
	public static final int MAXMODE = 9;
	public static final int TRAININGMAXMODE = 2;
	public static int WIDTH;
	public static int HEIGHT;
	/**
	 * Integer division gives 9/2 = 4 as the starting mode.
	 */
	public static int DisplayMode = MAXMODE/2;
	public static boolean isDestoryScreen = false;
	public static int vWidth;
	public static int vHeight;
	public static int localVwidth;
	public static int localVheight;

}
