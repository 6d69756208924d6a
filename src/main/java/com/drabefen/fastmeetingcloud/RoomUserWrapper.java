/*
 * Passes RoomUserInfo unchanged to the BaseRoomUser constructor and adds nothing of its own.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * 房间用户信息包装类
 */
public class RoomUserWrapper extends BaseRoomUser {

    RoomUserWrapper(RoomUserInfo roomUserInfo) {
        super(roomUserInfo);
    }
}
