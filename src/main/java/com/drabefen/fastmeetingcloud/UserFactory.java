/*
 * Builds a room user object whose class is chosen by the userRight code. 1 gives DefaultRoomUser,
 * 2 gives RoomUserWrapper and 3 gives RoomUserItem. Any other value logs an error and falls back
 * to DefaultRoomUser, so the result is never null. A null userInfo throws when its field is read.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserFactory {

    private static final String TAG = "UserFactory";

    public UserFactory() {
    }

    public BaseRoomUser createUser(RoomUserInfo userInfo) {
        BaseRoomUser baseRoomUser;
        switch (userInfo.userRight) {
            case 2: {
                baseRoomUser = new RoomUserWrapper(userInfo);
                break;
            }
            case 1:
                baseRoomUser = new DefaultRoomUser(userInfo);
                break;
            case 3: {
                baseRoomUser = new RoomUserItem(userInfo);
                break;
            }
            default:
                Logger.error(TAG, "create User return null, userRight = " + userInfo.userRight);
                baseRoomUser = new DefaultRoomUser(userInfo);
                break;
        }
        return baseRoomUser;
    }

}
