/*
 * Mutable holder for user, server, room and audio/video settings whose public fields are read and
 * written directly; ConfigService keeps one shared instance and copies each field to and from
 * preferences.
 */
package com.drabefen.fastmeetingcloud.domain;

public class ConfigEntity {
	public boolean isStartByParam = false;
	public String name = "";
	public String password = "";
	public boolean IsSaveNameAndPw;
	public boolean IsSaveDefaultServer;
	public String serverIp = "";
	public String serverIpHistory = "";
	public boolean serverLoginMode = false;
	public String meetingid = "";
	public String nickname = "";
	public String roomName = "";
	public int nRoomID;
	public String strRoomNodeID = "";
	public boolean showOfflineUser = false;
	public String audioNCodec = "";
	public int nCodec = 0;
	public String vedioSize = "";
	public String serverVideoSize = "";
	public int vedioModel = 0;
	public int vedioFrameRate;
	public int vedioBitrate;
	public boolean isNormalExit;
	public boolean isLoginByRoomID;
	
	/**
	 * Lists only the login mode, offline-user, codec, video and exit/login flags; name, password
	 * and server address are left out of the text.
	 */
	@Override
	public String toString() {
	      return "serverLoginMode,="+serverLoginMode+",showOfflineUser="+showOfflineUser
	    +",audioNCodec="+audioNCodec+",vedioSize"+vedioSize
	    +",vedioFrameRate"+vedioFrameRate +",vedioBitrate"+vedioBitrate
		+",isNormalExit"+isNormalExit +",isLoginByRoomID"+isLoginByRoomID;
	}
}
