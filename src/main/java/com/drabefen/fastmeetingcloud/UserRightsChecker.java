/*
 * Answers permission and sharing questions about room users from numeric fields of RoomUserInfo.
 * The two static helpers inspect a given user's video channels. The instance methods read the
 * local user from UserManager on each call, so their results follow the latest state. The instance
 * is a lazily created, process-wide singleton.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.UserManager;

public class UserRightsChecker {
    private static UserRightsChecker instance;

    /**
     * Creation happens under the class lock, so concurrent first calls still get a single
     * instance.
     */
    public static synchronized UserRightsChecker getInstance() {
        UserRightsChecker userRightsChecker;
        synchronized (UserRightsChecker.class) {
            if (instance == null) {
                instance = new UserRightsChecker();
            }
            userRightsChecker = instance;
        }
        return userRightsChecker;
    }

    public static boolean hasVideoChannels(RoomUserInfo roomUserInfo) {
        return roomUserInfo.vclmgr.getChannelCount() > 0;
    }

    public static boolean hasActiveVideoChannel(RoomUserInfo roomUserInfo) {
        if (roomUserInfo.vclmgr.getChannelCount() == 0) {
            return false;
        }
        // Returns at the first non-null channel whose state is 2; null channels are skipped.
        for (byte b = 0; b < roomUserInfo.vclmgr.getChannelCount(); b = (byte) (b + 1)) {
            VideoChannel channel = roomUserInfo.vclmgr.getChannel(b);
            if (channel != null && channel.state == 2) {
                return true;
            }
        }
        return false;
    }

    public boolean isRestricted() {
        // Always false; no input is consulted.
        return false;
    }

    public boolean isLocalDataSharing() {
        return UserManager.getInstance().getLocalUser().dataState == 2;
    }

    public boolean isPresenterOrSharing() {
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        return localUser.userRight == 3 || localUser.dataState == 2;
    }

    public boolean isHost() {
        return UserManager.getInstance().getLocalUser().userRight == 3;
    }

    public boolean canShareData() {
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        // Both checks must pass: a userRight or dataState of 1 denies sharing.
        return localUser.userRight != 1 && localUser.dataState != 1;
    }

    public boolean canUseAudio() {
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        return localUser.userRight != 1 && localUser.audioChannel.state != 1;
    }
}
