/*
 * Holds the outcome of a room-list query: the base resCode and resMessage, the server's totalCount
 * and the rooms parsed from the reply.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.util.ArrayList;

public class HttpRoomListResponce extends Responce{
	/**
	 * Null when HttpRoomListRequest found no roomList array in the reply.
	 */
	private ArrayList<RoomInfoResponce> roomList;
	private int totalCount;
	
	
	public HttpRoomListResponce(int resCode, String resMessage,
			int totalCount,ArrayList<RoomInfoResponce> roomList) {
		super(resCode, resMessage);
		this.totalCount = totalCount;
		this.roomList = roomList;
	}

	public ArrayList<RoomInfoResponce> getRoomList() {
		return roomList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setRoomList(ArrayList<RoomInfoResponce> roomList) {
		this.roomList = roomList;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	
}
