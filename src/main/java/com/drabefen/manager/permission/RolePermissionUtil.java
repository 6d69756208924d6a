package com.drabefen.manager.permission;

import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * The role rights the meeting models check, asked of the engine's role table. A user id of 0 means
 * the local user.
 */
public class RolePermissionUtil {
    /**
     * Created with the class and never replaced; it keeps no state, so every answer is asked of
     * the engine afresh.
     */
    private static final RolePermissionUtil instance = new RolePermissionUtil();

    public static RolePermissionUtil getInstance() {
        return instance;
    }

    /**
     * Read on every call, so the answers follow the current local user id rather than one kept
     * here.
     */
    private long localUserId() {
        return UserManager.getInstance().getLocalUserID();
    }

    /**
     * All the rights are passed in one call; 0 becomes the local user's id here, so callers may
     * pass 0 or the real id alike.
     */
    private boolean has(long userId, RolePermission... permissions) {
        return RolePermissionEngine.getInstance().hasPermissions(userId == 0 ? localUserId() : userId, permissions);
    }

    /**
     * May use audio at all (a listener may not).
     */
    public boolean hasBaseRight(long userId) {
        return has(userId, RolePermission.AUDIO);
    }

    /**
     * The local user may change this user's audio: its own when it may be broadcast, another's
     * when it may broadcast others' audio.
     */
    public boolean canOperateUser(long userId) {
        // Both 0 and the local user's own id count as the local user; any other id needs the right
        // to broadcast others' audio.
        if (userId == 0 || userId == localUserId()) {
            return has(0, RolePermission.AUDIO, RolePermission.AUDIO_CAN_BE_BROADCASTED);
        }
        return has(0, RolePermission.BROADCAST_OTHERS_AUDIO);
    }

    /**
     * The user may broadcast its audio without asking.
     */
    public boolean canGrantAudio(long userId) {
        return has(userId, RolePermission.BROADCAST_OWN_AUDIO);
    }

    public boolean canRevokeLocalAudio() {
        return has(0, RolePermission.STOP_BROADCAST_OWN_AUDIO);
    }

    /**
     * The local user may turn other users' audio on and off.
     */
    public boolean canReceiveRemoteAudio() {
        // Asks the same right canOperateUser asks for another user's audio.
        return has(0, RolePermission.BROADCAST_OTHERS_AUDIO);
    }

    /**
     * The local user may invite users online into the meeting.
     */
    public boolean hasInvitePermission() {
        return has(0, RolePermission.ONLINE_INVITATION);
    }

    public boolean hasVideoPermission(long userId) {
        return has(userId, RolePermission.VIDEO);
    }

    /**
     * The local user may broadcast its video without asking.
     */
    public boolean hasPublicVideoPermission() {
        return has(0, RolePermission.BROADCAST_OWN_VIDEO);
    }

    public boolean canCloseVideo() {
        return has(0, RolePermission.STOP_BROADCAST_OWN_VIDEO);
    }

    public boolean canMarkWhiteboard() {
        return has(0, RolePermission.MARK_WHITEBOARD);
    }

    /**
     * Marking a board needs the mark right: the local user was not let mark on its own (wbMarkState
     * 2, with which the meeting module's whiteboard takes its marks too).
     */
    public boolean isMarkRightRequired() {
        // With no local user known yet, the mark right counts as required.
        RoomUserInfo local = UserManager.getInstance().getUser(localUserId());
        return local == null || local.wbMarkState != 2;
    }

    /**
     * The local user may open documents as whiteboards.
     */
    public boolean canOpenWhiteboard() {
        return has(0, RolePermission.CREATE_WHITEBOARD);
    }

    /**
     * The local user may close whiteboards others opened.
     */
    public boolean canCloseWhiteboard() {
        return has(0, RolePermission.CLOSE_OTHERS_WHITEBOARD);
    }

    public boolean hasSaveWbPermission() {
        return has(0, RolePermission.SAVE_WHITEBOARD);
    }

    /**
     * The local user may work on whiteboards.
     */
    public boolean isWhiteBoardOperable() {
        return has(0, RolePermission.WHITEBOARD);
    }

    public boolean canTurnPage() {
        return has(0, RolePermission.WHITEBOARD_TURN_PAGE);
    }

    /**
     * The local user may close screen shares others started.
     */
    public boolean hasAppShareRight() {
        return has(0, RolePermission.CLOSE_OTHERS_APPSHARE);
    }

    /**
     * The local user may close media shares others started.
     */
    public boolean hasMediaShareRight() {
        return has(0, RolePermission.CLOSE_OTHERS_MEDIASHARE);
    }

    public boolean hasChatPermission() {
        return has(0, RolePermission.CHAT);
    }

    /**
     * The local user may share something: its screen or a whiteboard (as the meeting screen's
     * share button asks).
     */
    public boolean hasSharePermission() {
        // Goes to the engine directly with the local id and a false flag, not through has(); it
        // names the two rights the share button offers.
        return RolePermissionEngine.getInstance().hasPermissions(localUserId(), false,
                RolePermission.CREATE_APPSHARE, RolePermission.CREATE_WHITEBOARD);
    }

    /**
     * No role right hides the user list: every user may open it.
     */
    public boolean hasUserListPermission() {
        return true;
    }

    public boolean isVncShareEnabled() {
        return has(0, RolePermission.CREATE_APPSHARE);
    }

    /**
     * No role right hides the share menu's screen entry; isVncShareEnabled tells whether it works.
     */
    public boolean isVncMenuVisible() {
        return true;
    }

    /**
     * No role right hides the share menu's whiteboard entries; canOpenWhiteboard tells
     * whether they work.
     */
    public boolean isWhiteboardMenuVisible() {
        return true;
    }

    /**
     * The local user may manage other users (put them out of the meeting).
     */
    public boolean canManageUsers() {
        return has(0, RolePermission.KICK_USER);
    }

    /**
     * The local user may change this user's video: its own when it may be broadcast, another's
     * when it may broadcast others' video.
     */
    public boolean canOperateVideo(long userId) {
        // Same rule as canOperateUser, for video: 0 or the local id checks the local user's own
        // video rights.
        if (userId == 0 || userId == localUserId()) {
            return has(0, RolePermission.VIDEO, RolePermission.VIDEO_CAN_BE_BROADCASTED);
        }
        return has(0, RolePermission.BROADCAST_OTHERS_VIDEO);
    }

    /**
     * The local user may become the main speaker (presenter).
     */
    public boolean hasMainSpeakerRight() {
        return has(0, RolePermission.APPLY_PRESENTER);
    }

    public boolean canPhoneMeeting() {
        return has(0, RolePermission.PHONE_INVITATION);
    }

    /**
     * The local user may put subtitles on the meeting.
     */
    public boolean canMeetingChar() {
        return has(0, RolePermission.CONFIG_MEETING_SUBTITLES);
    }
}
