/*
 * Receives the fetched room list and the signal to log into a meeting room.
 */
package com.drabefen.fastmeetingcloud.engine;

import com.drabefen.fastmeetingcloud.RoomInfoList;

public interface RoomListBaseEvent {
	public void OnMettingGetRoomListMessage( RoomInfoList roomInfoList);
	public void OnLoginMeetingRoom();
}
