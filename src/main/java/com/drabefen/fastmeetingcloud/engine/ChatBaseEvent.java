/*
 * Callback methods for changes to a room's private and public chat settings and to one user's chat
 * permission.
 */
package com.drabefen.fastmeetingcloud.engine;

import com.drabefen.fastmeetingcloud.RoomUserInfo;

public interface ChatBaseEvent {
	public void OnSetRoomP2PChat(int eRoomP2PChat);
	public void OnSetRoomPubChat(int eRoomPubChat);
	public void OnUserEnableChat(RoomUserInfo roomUserInfo);
}
