package com.drabefen.manager.model;

import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.sdk.PlatformConfig;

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

    /**
     * Replaced by updateInfo; every getter reads the current object.
     */
    public RoomUserInfo roomUserInfo;

    /** Whether the video was open at the last update, and whether that update changed it. */
    private boolean videoOpened;
    /**
     * Starts false; the constructor only seeds videoOpened.
     */
    private boolean videoChanged;

    public UserModel2(RoomUserInfo userInfo) {
        this.roomUserInfo = userInfo;
        videoOpened = isVideoOpened();
    }

    public void updateInfo(RoomUserInfo userInfo) {
        this.roomUserInfo = userInfo;
        // Compared before videoOpened is overwritten. Closed, then open, gives true; a further
        // update still open gives false.
        videoChanged = videoOpened != isVideoOpened();
        videoOpened = isVideoOpened();
    }

    public boolean hasVideoChanged() {
        return videoChanged;
    }

    /**
     * The video is neither open nor waiting.
     */
    public boolean isVideoStopped() {
        return !isVideoOpened() && !isVideoPending();
    }

    public boolean isRecording() {
        return roomUserInfo.recordState == 1;
    }

    public long getUserId() {
        return roomUserInfo.dwUserID;
    }

    public String getUserName() {
        // Never null: a missing name is "".
        return roomUserInfo.strUserName == null ? "" : roomUserInfo.strUserName;
    }

    /**
     * The nickname, else the user name, never null.
     */
    public String getNickName() {
        // An empty but non-null nickname is returned as is, not replaced by the user name.
        return roomUserInfo.strNickName == null ? getUserName() : roomUserInfo.strNickName;
    }

    public String getName() {
        return getNickName();
    }

    public String getDisplayName() {
        return getNickName();
    }

    public boolean isLocalUser() {
        // Compared against the engine's local id on every call, so it follows a change of that id.
        return UserManager.getInstance().getLocalUserID() == roomUserInfo.dwUserID;
    }

    /**
     * A guest: the local user in a meeting joined without a signed-in account.
     */
    public boolean isGuest() {
        return isLocalUser() && PlatformConfig.getInstance().getCurrentUserInfo() == null;
    }

    public boolean isLocal() {
        return isLocalUser();
    }

    public boolean isChair() {
        return roomUserInfo.userRight == 3;
    }

    public boolean isHost() {
        return isChair();
    }

    public boolean hasChairRight() {
        return isChair();
    }

    public boolean isPresenter() {
        return roomUserInfo.userRight == 2;
    }

    /**
     * A granted manager who is not the chair.
     */
    public boolean isAssistant() {
        // A chair with managerState 2 is not an assistant, though isManager is true.
        return !isChair() && roomUserInfo.managerState == 2;
    }

    public boolean isNormalUser() {
        return roomUserInfo.userRight == 1;
    }

    public boolean hasManageRight() {
        return roomUserInfo.managerState == 2;
    }

    public boolean isManager() {
        return hasManageRight() || isChair();
    }

    /**
     * Holds the data (main speaker) right.
     */
    public boolean hasDataRight() {
        return roomUserInfo.dataState == 2;
    }

    /**
     * Waits for the data (main speaker) right.
     */
    public boolean isHandUp() {
        return roomUserInfo.dataState == 1;
    }

    public boolean isMainSpeakerNone() {
        return roomUserInfo.dataState == 0;
    }

    public boolean isSpeaking() {
        // audioChannel is read without a null check, unlike vclmgr, so it must be set on every
        // RoomUserInfo read here.
        return roomUserInfo.audioChannel.state == 2;
    }

    public boolean isSpeechNone() {
        return roomUserInfo.audioChannel.state == 0;
    }

    /**
     * Audio is off, so it can be asked for.
     */
    public boolean isAudioRequested() {
        return isSpeechNone();
    }

    public boolean isAudioPending() {
        return roomUserInfo.audioChannel.state == 1;
    }

    public boolean isAudioOn() {
        return isSpeaking();
    }

    public boolean isVideoOpened() {
        // No channel manager means no video.
        return roomUserInfo.vclmgr != null && roomUserInfo.vclmgr.hasStateDone();
    }

    public boolean isVideoPending() {
        return roomUserInfo.vclmgr != null && roomUserInfo.vclmgr.hasStateWaiting();
    }

    public byte getVncState() {
        return roomUserInfo.vncState;
    }

    public boolean isSharing() {
        return roomUserInfo.vncState == 2;
    }

    /**
     * Shares media with audio.
     */
    public boolean isSharingAudio() {
        return roomUserInfo.audioShareID != 0;
    }

    /**
     * Shares media with video.
     */
    public boolean isSharingVideo() {
        return roomUserInfo.videoShareID != 0;
    }

    public void setSharing(boolean sharing) {
        // Only 2 and 0 are written; waiting (1) cannot be set through here.
        roomUserInfo.vncState = (byte) (sharing ? 2 : 0);
    }

    public boolean isChatAllowed() {
        return roomUserInfo.isEnableChat == 1;
    }

    /**
     * Still known to the engine.
     */
    public boolean isOnline() {
        return UserManager.getInstance().getUser(roomUserInfo.dwUserID) != null;
    }

    public boolean canShareWhiteboard() {
        return roomUserInfo.dataSharer == 2;
    }

    public boolean isMainSpeaker() {
        return hasDataRight();
    }

    public boolean isVideoActive() {
        return isVideoOpened();
    }

    public VideoChannelManager getVideoChannelManager() {
        return roomUserInfo.vclmgr;
    }

    /**
     * Id of the user's default camera channel (the first when the default is out of range), 0
     * without channels.
     */
    public int getVideoChannelId() {
        if (roomUserInfo.vclmgr == null || roomUserInfo.vclmgr.getChannelCount() == 0) {
            return 0;
        }
        // defVideoDevId is an index into the channel list, not a channel id. With 3 and only 2
        // channels, index 0 is used.
        int index = roomUserInfo.defVideoDevId < roomUserInfo.vclmgr.getChannelCount() ? roomUserInfo.defVideoDevId : 0;
        return roomUserInfo.vclmgr.getChannelList().get(index).id;
    }

    public boolean isChannelOpen(byte channelId) {
        // State 2 is open; a missing manager or channel counts as closed.
        return roomUserInfo.vclmgr != null && roomUserInfo.vclmgr.getChannelState(channelId) == 2;
    }

    public void setChannelState(byte channelId, byte state) {
        // An unknown channel id, or no manager, leaves everything unchanged.
        VideoChannel channel = roomUserInfo.vclmgr == null ? null : roomUserInfo.vclmgr.getChannel(channelId);
        if (channel != null) {
            channel.state = state;
        }
    }

    /**
     * Order of the user list, higher first: chair, manager, main speaker or speaking, others.
     */
    public int getSortWeight() {
        // Chair 3, manager 2, main speaker or speaking 1, others 0. A chair who also manages still
        // gets 3.
        if (isChair()) {
            return 3;
        }
        if (hasManageRight()) {
            return 2;
        }
        return hasDataRight() || isSpeaking() ? 1 : 0;
    }

    /** Holds the broadcast-layout right (set when the engine grants it). */
    private boolean broadcastLayoutRight;

    /**
     * Set only on this client; updateInfo does not touch it.
     */
    private String translateLanguage;

    /**
     * A hidden user: the engine's virtual terminal (terminal type ending in 6), as the meeting
     * module's BaseUser reads it.
     */
    public boolean isHidden() {
        // Terminal types 6, 16, 106 are hidden. A negative type leaves a negative remainder and
        // never counts as hidden.
        return roomUserInfo.terminalType % 10 == 6;
    }

    public boolean isVisible() {
        return !isHidden();
    }

    /**
     * The media share plays (mediaShareState 2; 1 paused, 0 stopped).
     */
    public boolean isMediaSharing() {
        return roomUserInfo.mediaShareState == 2;
    }

    public boolean isMediaSharePaused() {
        return roomUserInfo.mediaShareState == 1;
    }

    /**
     * The stream ids of the user's media share (0 and 0: no media share).
     */
    public void setMediaShareState(byte audioShareId, byte videoShareId) {
        // Written into the current RoomUserInfo, so the next updateInfo replaces it with the
        // engine's values.
        roomUserInfo.audioShareID = audioShareId;
        roomUserInfo.videoShareID = videoShareId;
    }

    public boolean hasMediaSharePermission() {
        return RolePermissionEngine.getInstance().hasPermissions(getUserId(), RolePermission.MEDIASHARE);
    }

    /**
     * Has a camera to send from (a video channel).
     */
    public boolean isVideoSource() {
        return roomUserInfo.vclmgr != null && roomUserInfo.vclmgr.getChannelCount() > 0;
    }

    public boolean hasAudioDevice() {
        return roomUserInfo.audioChannel.hasAudio != 0;
    }

    /**
     * The role gives no video right.
     */
    public boolean isVideoBanned() {
        return !RolePermissionUtil.getInstance().hasVideoPermission(getUserId());
    }

    /**
     * The user may not change its own audio (its role does not let it be broadcast).
     */
    public boolean isSpeechLocked() {
        return !RolePermissionUtil.getInstance().canOperateUser(getUserId());
    }

    /**
     * The main speaker's video is open.
     */
    public boolean isMainSpeakerVideoOn() {
        return isMainSpeaker() && isVideoOpened();
    }

    public void setBroadcastLayoutRight(boolean broadcastLayoutRight) {
        this.broadcastLayoutRight = broadcastLayoutRight;
    }

    /**
     * The local user's camera is switched off on this client (VideoModel.setLocalVideoEnabled).
     */
    public boolean isVideoDisabled() {
        // Always false for remote users.
        return isLocalUser() && VideoModel.getInstance().isLocalVideoDisabled();
    }

    /**
     * The video stays open in the room while this client's camera is switched off.
     */
    public boolean isVideoPaused() {
        // True only for the local user, with the room still showing its video as open.
        return isVideoOpened() && isVideoDisabled();
    }

    /**
     * Holds or waits for the main speaker (data) right, which the user list may hand on or take.
     */
    public boolean isMainViewEnabled() {
        return !isMainSpeakerNone();
    }

    /**
     * The services the user's account bought (bit 1: the phone meeting).
     */
    public long getServerFlags() {
        return roomUserInfo.dwBuyServer;
    }

    /**
     * The phone meeting role (1: may call out).
     */
    public int getPmRole() {
        return roomUserInfo.callRight;
    }

    public boolean canRecord() {
        return RolePermissionEngine.getInstance().hasPermissions(getUserId(), RolePermission.SERVER_RECORD);
    }

    /**
     * The language this client receives the interpretation in, as last chosen here (null: none).
     */
    public String getTranslateLanguage() {
        return translateLanguage;
    }

    public void setTranslateLanguage(String translateLanguage) {
        this.translateLanguage = translateLanguage;
    }
}
