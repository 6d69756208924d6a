/*
 * Adds the room's password flags, verifyMode and userRight to CreateInfoResponce, which receives
 * the id, name, user counts and both attend URLs. HttpUpdateRoomRequest builds one from the nested
 * roomInfo object of its reply.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

public class RoomItemResponce extends CreateInfoResponce implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Both flags stay the strings read from the reply; nothing here turns them into booleans.
	 */
	private String ifChairPwd;
	private String ifRoomPwd;
	private int verifyMode;
	private int userRight;
	
	public RoomItemResponce(int roomId, String roomName, int curUserCount,
			int maxUserCount, String regUserAttendURL,
			String nonRegUserAttendURL, String ifChairPwd, String ifRoomPwd,
			int verifyMode, int userRight) {
		super(roomId, roomName, curUserCount, maxUserCount, regUserAttendURL,
				nonRegUserAttendURL);
		this.ifChairPwd = ifChairPwd;
		this.ifRoomPwd = ifRoomPwd;
		this.verifyMode = verifyMode;
		this.userRight = userRight;
	}
	
	public String getIfChairPwd() {
		return ifChairPwd;
	}
	public String getIfRoomPwd() {
		return ifRoomPwd;
	}
	public int getUserRight() {
		return userRight;
	}
	public int getVerifyMode() {
		return verifyMode;
	}
	public void setIfChairPwd(String ifChairPwd) {
		this.ifChairPwd = ifChairPwd;
	}
	public void setIfRoomPwd(String ifRoomPwd) {
		this.ifRoomPwd = ifRoomPwd;
	}
	public void setUserRight(int userRight) {
		this.userRight = userRight;
	}
	public void setVerifyMode(int verifyMode) {
		this.verifyMode = verifyMode;
	}
	
	
	
}
