/*
 * A room user built by handing the native adaptor's RoomUserInfo straight to BaseRoomUser.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * Room user of userRight 3
 */
public class RoomUserItem extends BaseRoomUser {

    RoomUserItem(RoomUserInfo roomUserInfo) {
        super(roomUserInfo);
    }
}
