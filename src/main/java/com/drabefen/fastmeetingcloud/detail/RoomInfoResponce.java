/*
 * Serializable record of one room in a list: its id, name, current and maximum user counts, and a
 * node id string. HttpRoomListRequest builds one per roomList entry with the five-argument
 * constructor. update copies every field from another instance, so an existing object can be
 * refreshed in place.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

public class RoomInfoResponce implements Serializable {
	private static final long serialVersionUID = 1738434166619550464L;
	private int roomId;
	private String roomName;
	private int curUserCount;
	private int maxUserCount;
	private String roomNodeID;

	/**
	 * Leaves the numbers at 0 and the strings null until setters or update fill them.
	 */
	public RoomInfoResponce() {
		
	}

	/**
	 * Leaves roomNodeID null.
	 */
	public RoomInfoResponce(int roomId, String roomName, int curUserCount,
			int maxUserCount) {
		super();
		this.roomId = roomId;
		this.roomName = roomName;
		this.curUserCount = curUserCount;
		this.maxUserCount = maxUserCount;
	}

	public RoomInfoResponce(int roomId, String roomName, int curUserCount,
			int maxUserCount, String roomNodeID) {
		this.roomId = roomId;
		this.roomName = roomName;
		this.curUserCount = curUserCount;
		this.maxUserCount = maxUserCount;
		this.roomNodeID = roomNodeID;
	}

	public int getCurUserCount() {
		return curUserCount;
	}

	public int getMaxUserCount() {
		return maxUserCount;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}
	
	public String getRoomNodeID() {
		return roomNodeID;
	}

	public void setCurUserCount(int curUserCount) {
		this.curUserCount = curUserCount;
	}

	public void setMaxUserCount(int maxUserCount) {
		this.maxUserCount = maxUserCount;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	
	public void setRoomNodeID(String roomNodeID) {
		this.roomNodeID = roomNodeID;
	}

	/**
	 * Overwrites all five fields, so roomNodeID becomes null when the source has none; model must
	 * not be null.
	 */
	public void update(RoomInfoResponce model){
		this.roomId = model.getRoomId();
		this.roomName = model.getRoomName();
		this.curUserCount = model.getCurUserCount();
		this.maxUserCount = model.getMaxUserCount();
		this.roomNodeID = model.getRoomNodeID();
	}
}
