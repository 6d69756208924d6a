package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * A user of the meeting as {@link UserModel3} keeps it: reads the engine's RoomUserInfo. Rights:
 * userRight 1 normal (listener), 2 presenter, 3 chair; managerState 2 a granted manager. States
 * are 0 none, 1 waiting, 2 done.
 */
public class UserModel2 {

    /**
     * Stands for a user that is not in the meeting.
     */
    public static final UserModel2 EMPTY = new UserModel2(new RoomUserInfo());

    protected RoomUserInfo userInfo;

    public UserModel2(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void updateInfo(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getUserId() {
        return userInfo.dwUserID;
    }

    public String getUserName() {
        return userInfo.strUserName == null ? "" : userInfo.strUserName;
    }

    /**
     * The nickname, else the user name, never null.
     */
    public String getNickName() {
        return userInfo.strNickName == null ? getUserName() : userInfo.strNickName;
    }

    public String getName() {
        return getNickName();
    }

    public String getDisplayName() {
        return getNickName();
    }

    public boolean isLocalUser() {
        return UserManager.getInstance().getLocalUserID() == userInfo.dwUserID;
    }

    public boolean isLocal() {
        return isLocalUser();
    }

    public boolean isChair() {
        return userInfo.userRight == 3;
    }

    public boolean isHost() {
        return isChair();
    }

    public boolean hasChairRight() {
        return isChair();
    }

    public boolean isPresenter() {
        return userInfo.userRight == 2;
    }

    /**
     * A granted manager who is not the chair.
     */
    public boolean isAssistant() {
        return !isChair() && userInfo.managerState == 2;
    }

    public boolean isNormalUser() {
        return userInfo.userRight == 1;
    }

    public boolean hasManageRight() {
        return userInfo.managerState == 2;
    }

    public boolean isManager() {
        return hasManageRight() || isChair();
    }

    /**
     * Holds the data (main speaker) right.
     */
    public boolean hasDataRight() {
        return userInfo.dataState == 2;
    }

    /**
     * Waits for the data (main speaker) right.
     */
    public boolean isHandUp() {
        return userInfo.dataState == 1;
    }

    public boolean isMainSpeakerNone() {
        return userInfo.dataState == 0;
    }

    public boolean isSpeaking() {
        return userInfo.audioChannel.state == 2;
    }

    public boolean isSpeechNone() {
        return userInfo.audioChannel.state == 0;
    }

    /**
     * Audio is off, so it can be asked for.
     */
    public boolean isAudioRequested() {
        return isSpeechNone();
    }

    public boolean isAudioPending() {
        return userInfo.audioChannel.state == 1;
    }

    public boolean isAudioOn() {
        return isSpeaking();
    }

    public boolean isVideoOpened() {
        return userInfo.vclmgr != null && userInfo.vclmgr.hasStateDone();
    }

    public boolean isVideoPending() {
        return userInfo.vclmgr != null && userInfo.vclmgr.hasStateWaiting();
    }

    public byte getVncState() {
        return userInfo.vncState;
    }

    public boolean isSharing() {
        return userInfo.vncState == 2;
    }

    public boolean isChatAllowed() {
        return userInfo.isEnableChat == 1;
    }

    /**
     * Still known to the engine.
     */
    public boolean isOnline() {
        return UserManager.getInstance().getUser(userInfo.dwUserID) != null;
    }

    public boolean canShareWhiteboard() {
        return userInfo.dataSharer == 2;
    }

    /**
     * Order of the user list, higher first: chair, manager, main speaker or speaking, others.
     */
    public int getSortWeight() {
        if (isChair()) {
            return 3;
        }
        if (hasManageRight()) {
            return 2;
        }
        return hasDataRight() || isSpeaking() ? 1 : 0;
    }
}
