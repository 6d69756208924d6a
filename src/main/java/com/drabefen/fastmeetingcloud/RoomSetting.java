package com.drabefen.fastmeetingcloud;

/**
 * The entered room's settings as the legacy engine gives them (MeetingCore.getRoomSetting).
 */
public class RoomSetting {
	/**
	 * Plain fields the engine fills in; nothing here checks or converts their values.
	 */
	public int nRoomID;
	public String strRoomName;
	public String strRoomNodeID;
	public int nLocalUserID;
	public int bEnablePubChat;
	public int bEnableP2PChat;
	public int nHasAudio;
	public int nHasVideo;
	public int nMaxVideoWidth;
	public int nMaxVideoHeight;
	public int nMaxVideoFrameRate;
	public int nMaxVideoBitrate;
	public int nMaxVideoBrdCount;
}
