package com.drabefen.fastmeetingcloud;

/**
 * The room's window layout the legacy engine keeps in step among clients (message 254,
 * MeetingCore.RoomWndState): bMode 1 one video, 2 several, 3 screen share; bDataActive 1
 * whiteboard, 2 shared screen.
 */
public class RoomWndState {
	/**
	 * Plain values from the engine; a value outside the listed ones is not checked here.
	 */
	public int bMode;
	public int bDataActive;
}
