/*
 * Static hooks named for meeting events such as room state, votes, users joining or leaving,
 * shares, documents, subtitles and meeting info, each taking a MeetingModelListener plus event
 * data. Every method has an empty body, so a call reads none of its arguments, never invokes the
 * listener and returns with no effect. No state is kept, so calls may come in any order.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.util.List;

public final class MeetingCallbackAdapter {

    /**
     * Accepts the three long values i, i2 and i3 and ignores them; a null listener does not throw
     * because nothing dereferences it.
     */
    public static void notifyRoomStateChanged(MeetingModelListener meetingModelListener, long i, long i2, long i3) {
    }

    public static void notifyAudioMuteChanged(MeetingModelListener meetingModelListener, boolean z) {
    }

    public static void notifyVoteStarted(MeetingModelListener meetingModelListener, long i, VoteInfo voteInfo) {
    }

    public static void notifyVoteResultChanged(MeetingModelListener meetingModelListener, long i, long l2) {
    }

    public static void notifyUserStatusChanged(MeetingModelListener meetingModelListener, byte status, long userId) {
    }

    public static void notifyUserJoined(MeetingModelListener meetingModelListener, BaseUser baseUser) {
    }

    public static void notifyMessageReceived(MeetingModelListener meetingModelListener, String message) {
    }

    public static void notifyErrorCode(MeetingModelListener meetingModelListener, int errorCode) {
    }

    public static void notifyMeetingEnded(MeetingModelListener meetingModelListener) {
    }

    public static void notifyUserLeft(MeetingModelListener meetingModelListener, long userId) {
    }

    public static void notifyUserStateChanged(MeetingModelListener meetingModelListener, long i, boolean z) {
    }

    public static void notifySubtitleReceived(MeetingModelListener meetingModelListener, MeetingRoomSubtitle meetingRoomSubtitle) {
    }

    public static void notifyCommandFailed(MeetingModelListener meetingModelListener, int i, String str) {
    }

    public static void notifyVoteUpdated(MeetingModelListener meetingModelListener, long i, VoteInfo voteInfo) {
    }

    /**
     * Neither the listener nor voteItemResultArr is read, so a null or empty array passes through
     * without error.
     */
    public static void notifyVoteItemResults(MeetingModelListener meetingModelListener, long i, long l2, boolean z, VoteItemResult[] voteItemResultArr) {
    }

    public static void notifyRecordingStateChanged(MeetingModelListener meetingModelListener, boolean z) {
    }

    public static void notifyFileTransferProgress(MeetingModelListener meetingModelListener, long i, String str, long j) {
    }

    public static void notifyDocumentChanged(MeetingModelListener meetingModelListener, long shareId, String fileId) {
    }

    public static void notifyPageChanged(MeetingModelListener meetingModelListener, long documentPages, long shareId) {
    }

    /**
     * Takes two BaseUser values plus shareId, documentPages and shareType, none of which are read
     * or checked here.
     */
    public static void notifyUserRoleChanged(MeetingModelListener meetingModelListener, BaseUser baseUser, BaseUser baseUser2, long shareId, long documentPages, int shareType) {
    }

    /**
     * The raw List parameter is never iterated, so its element type is not enforced and a null
     * list is accepted.
     */
    public static void notifyUserListUpdated(MeetingModelListener meetingModelListener, List list) {
    }

    public static void notifyShareStarted(MeetingModelListener meetingModelListener, long shareId) {
    }

    public static void notifyUserSpeaking(MeetingModelListener meetingModelListener, BaseUser baseUser) {
    }

    public static void notifyVideoPollingChanged(MeetingModelListener meetingModelListener, VideoPollingState videoPollingState) {
    }

    public static void notifyLockStateChanged(MeetingModelListener meetingModelListener, boolean locked) {
    }

    /**
     * Seven values besides the listener are accepted, including roomId, roomName and the start,
     * end and current times, and all are discarded.
     */
    public static void notifyMeetingInfoUpdated(MeetingModelListener meetingModelListener, long j, long roomId, String roomName, long startTime, long endTime, long currentTime, int maxUserCount) {
    }

}
