package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * Makes the BaseUser of a room user.
 */
public class UserFactory {
    /**
     * A new BaseUser on every call, even for the same user info.
     */
    public static BaseUser createUser(RoomUserInfo userInfo) {
        return new BaseUser(userInfo);
    }
}
