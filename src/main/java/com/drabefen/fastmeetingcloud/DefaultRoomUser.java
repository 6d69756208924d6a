package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * Room user of userRight 1 (and unknown rights)
 */
public class DefaultRoomUser extends BaseRoomUser {

    /**
     * Package-private, so wrappers are only created inside this package.
     */
    DefaultRoomUser(RoomUserInfo roomUserInfo) {
        super(roomUserInfo);
    }
}
