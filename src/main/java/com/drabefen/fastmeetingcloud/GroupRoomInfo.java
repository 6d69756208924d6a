package com.drabefen.fastmeetingcloud;

/**
 * A group (breakout) room of the meeting as the legacy engine reports it (message 250).
 */
public class GroupRoomInfo {
	public int nRoomID;
	public String strTheme;
	/**
	 * A join flag, kept as an int as the engine reports it.
	 */
	public int bEnableJoin;
}
