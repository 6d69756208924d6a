package com.drabefen.fastmeetingcloud;

import java.util.ArrayList;

/**
 * A user of the room as the legacy engine (MeetingCore's getUserInfo/getLocalUserInfo) hands it
 * over: ids, rights and the states of the user's audio, video and data channels.
 */
public class RoomUserInfo {
	public int nUserID;
	public String strUserName;
	public String strNickName;
	public int nTerminalType;
	public int bUserLevel;
	public int bUserRight;
	public int bUserState;
	public int nSeatList;
	public int bGroupState;
	public int bEnableChat;
	public int bDataState;
	public int bWBMarkState;
	public int bVNCState;
	public int bAudioShareID;
	public int bVideoShareID;
	/**
	 * These start non-null, so a user the engine gives no audio or video for still has an empty
	 * channel and list.
	 */
	public AudioChannel audioChannel = new AudioChannel();
	public ArrayList<VideoChannel> videoChannelList = new ArrayList<VideoChannel>();

	public static class AudioChannel {
		public int bID;
		public int bState;
	}

	/**
	 * A user may have several video channels, each an entry of videoChannelList.
	 */
	public static class VideoChannel {
		public int bID;
		public int bState;
		public String strName;
	}
}
