/*
 * Integer codes for the app's steps, from none through login, room selection, startup and main, to
 * quit and switching between group and main rooms.
 */
package com.drabefen.fastmeetingcloud.domain;

public class AppStep {
	public final static int APP_STEP_NONE = 0;
	public final static int APP_STEP_LOGIN = 1;
	public final static int APP_STEP_SELECTROOM = 2;
	public final static int APP_STEP_STARTUPROOM = 3;
	public final static int APP_STEP_MAIN = 4;
	public final static int APP_STEP_QUIT = 5;
	public final static int APP_STEP_SWITCHGROUPROOM = 6;
	public final static int APP_STEP_SWITCHMAINROOM = 7;


}
