package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

/**
 * The users of the room the engine is in.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Only the id, without building a RoomUserInfo as getLocalUser does.
     */
    public native long getLocalUserID();

    public native RoomUserInfo getLocalUser();

    /**
     * Answers for the room the engine is in. getMainRoomUser answers for the main room while in a
     * group room.
     */
    public native RoomUserInfo getUser(long userId);

    /**
     * The user as the main room knows it (while in a group room).
     */
    public native RoomUserInfo getMainRoomUser(long userId);

    public native void writeUserVideoInfo(long userId, VideoChannel channel);
}
