/*
 * Events for login results, including whether the connection dropped, and for connection,
 * room-list selection, connection lock and room entry.
 */
package com.drabefen.fastmeetingcloud.engine;

public interface MeetingBaseEvent {
	public void OnLoginMessage(int type, boolean isdisconnect);
	public void OnConnectMessage();
	public void OnSelectRoomListMessage();
	public void onConnectLock();

	public void onEnterRoom();

}
