package com.drabefen.fastmeetingcloud;

import com.drabefen.manager.model.UserModel2;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * A room user as {@link UserFactory} makes it for the user list.
 */
public class BaseRoomUser extends UserModel2 {

    /**
     * The constructor is package-private, so only classes of this package create it.
     */
    BaseRoomUser(RoomUserInfo roomUserInfo) {
        super(roomUserInfo);
    }
}
