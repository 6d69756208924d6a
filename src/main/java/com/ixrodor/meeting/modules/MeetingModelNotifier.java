/*
 * Relays meeting engine callbacks to the meeting listeners asynchronously. Each public notify
 * method captures its arguments in a Notify lambda that calls one static deliver helper.
 * postNotify hands that lambda to MeetingModule's postRunnable. When the runnable runs,
 * notifyListeners applies the lambda to every listener in the list given to the constructor.
 * Arguments are fixed when the notify method is called, but the listener set is read only when the
 * posted runnable executes, so a listener added or removed in between is or isn't told
 * accordingly. Besides posting, the caller's thread only does logging and, for user entry, builds
 * the id list.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将SDK回调通过MeetingModule投递出去来通知监听者
 *
 */
public class MeetingModelNotifier {

    private static final String LOG_TAG = "MeetingModelNotify";

    /**
     * The reference from the constructor is stored, not copied, so whatever the owner adds to or
     * removes from this list is what notifyListeners walks.
     */
    private CopyOnWriteArrayList<MeetingModelListener> listeners;

    public MeetingModelNotifier(CopyOnWriteArrayList<MeetingModelListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * One pending event with its arguments already bound. notifyListeners calls it once per
     * listener, so every listener gets the same argument objects, such as one VoteInfo or one user
     * id list.
     */
    private interface Notify {
        /**
         * 通知监听者执行相应的回调
         *
         * @param listener 会议模块的事件监听者
         */
        void notify(MeetingModelListener listener);
    }

    /**
     * Posting happens even when the list is empty; the runnable then finds no listeners and does
     * nothing.
     */
    private void postNotify(Notify notify) {
        MeetingModule.getInstance().postRunnable(() -> notifyListeners(notify));
    }

    /**
     * Each deliver helper passes its arguments unchanged to the single listener method for its
     * event, with the listener as the last parameter.
     */
    private static void deliverCloseVote(long dwVoteID, long dwResult,
                                         MeetingModelListener listener) {
        listener.onCloseVote(dwVoteID, dwResult);
    }

    private static void deliverBroadcastVoteResult(long dwVoteID, VoteInfo voteInfo, MeetingModelListener listener) {
        listener.onBroadcastVoteResult(dwVoteID, voteInfo);
    }

    private static void deliverCloudRecordStateChanged(byte byState, long lRecordTime, MeetingModelListener listener) {
        listener.onCloudRecordStateChanged(byState, lRecordTime);
    }

    private static void deliverMainSpeakerChanged(BaseUser mainSpeaker, MeetingModelListener listener) {
        listener.onMainSpeakerChanged(mainSpeaker);
    }

    private static void deliverMeetingSubtitles(MeetingRoomSubtitle nativeSubtitle, MeetingModelListener listener) {
        listener.onReceiveMeetingSubtitles(nativeSubtitle);
    }

    private static void deliverMeetingSubtitlesClose(MeetingModelListener listener) {
        listener.onMeetingSubtitlesClose();
    }

    private static void deliverMeetingRename(String roomName, MeetingModelListener listener) {
        listener.onMeetingRename(roomName);
    }

    private static void deliverMeetingRoomClosed(int reason, MeetingModelListener listener) {
        listener.onMeetingRoomClosed(reason);
    }

    private static void deliverMeetingScreenAction(long shareType, long type,
                                                   long timeStamp, MeetingModelListener listener) {
        listener.notifyMeetingScreenAction(shareType, type, timeStamp);
    }

    private static void deliverMeetingWaterMarkAction(boolean operate, MeetingModelListener listener) {
        listener.notifyMeetingWaterMarkAction(operate);
    }

    private static void deliverOffScreenStateChanged(long userId, boolean isOpen, MeetingModelListener listener) {
        listener.onOffScreenStateChanged(userId, isOpen);
    }

    private static void deliverSystemMsg(int nMsgType, String szMsg, MeetingModelListener listener) {
        listener.onReceiveSystemMsg(nMsgType, szMsg);
    }

    private static void deliverRoomLockStateChanged(boolean isLock, MeetingModelListener listener) {
        listener.onRoomLockStateChanged(isLock);
    }

    private static void deliverServerRecordError(long error, MeetingModelListener listener) {
        listener.onNotifyServerRecordError(error);
    }

    private static void deliverStartQuickRollCall(long dwCheckID, String startTime, long timestamp, MeetingModelListener listener) {
        listener.onStartQuickRollCall(dwCheckID, startTime, timestamp);
    }

    private static void deliverStartVote(long dwVoteID, VoteInfo voteInfo, MeetingModelListener listener) {
        listener.onReceiveVote(dwVoteID, voteInfo);
    }

    private static void deliverStopQuickRollCall(long dwCheckID, String stopTime, MeetingModelListener listener) {
        listener.onStopQuickRollCall(dwCheckID, stopTime);
    }

    private static void deliverStopVote(long dwVoteID, long dwTimeStamp, MeetingModelListener listener) {
        listener.onStopVote(dwVoteID, dwTimeStamp);
    }

    private static void deliverTransferMeeting(BaseUser fromUser, BaseUser toUser, long dwChatAuth, long dwShareAuth, int type, MeetingModelListener listener) {
        listener.onTransferMeeting(fromUser, toUser, dwChatAuth, dwShareAuth, type);
    }

    private static void deliverUserEnter(List users, MeetingModelListener listener) {
        listener.onUserEnter(users);
    }

    private static void deliverUserKicked(long toWhom, MeetingModelListener listener) {
        listener.onUserKicked(toWhom);
    }

    private static void deliverUserLeave(BaseUser user, MeetingModelListener listener) {
        listener.onUserLeave(user);
    }

    private static void deliverVoiceIncentiveStateChanged(boolean isOpen, MeetingModelListener listener) {
        listener.onVoiceIncentiveStateChanged(isOpen);
    }

    private static void deliverVoteChanged(long userID, long dwVoteID, String anonymous, long index, long isVoting1, long isVoting2, int type, MeetingModelListener listener) {
        listener.onVoteChanged(userID, dwVoteID, anonymous, index, isVoting1, isVoting2, type);
    }

    private static void deliverVoteResult(long mask, long dwTimeStamp, boolean isShow, VoteItemResult[] results, MeetingModelListener listener) {
        listener.onReceiveVoteResult(mask, dwTimeStamp, isShow, results);
    }

    private static void deliverVideoPollingState(VideoPollingState nativeState, MeetingModelListener listener) {
        listener.onVideoPollingStateNotify(nativeState);
    }

    /**
     * The engine's user id is passed on to the listeners as the vote id.
     */
    public void notifyBrdVoteResult(long userId, VoteInfo voteInfo) {
        postNotify(listener -> deliverBroadcastVoteResult(userId, voteInfo, listener));
    }

    public void notifyCloseVote(long voteID, long timeStamp) {
        postNotify(listener -> deliverCloseVote(voteID, timeStamp, listener));
    }

    public void notifyCloudRecordStateChanged(byte byState, long lRecordTime) {
        postNotify(listener -> deliverCloudRecordStateChanged(byState, lRecordTime, listener));
    }

    public void notifyMainSpeakerChanged(BaseUser mainSpeaker) {
        postNotify(listener -> deliverMainSpeakerChanged(mainSpeaker, listener));
    }

    public void notifyMeetingChar(MeetingRoomSubtitle nativeSubtitle) {
        postNotify(listener -> deliverMeetingSubtitles(nativeSubtitle, listener));
    }

    public void notifyMeetingCharClose() {
        // With nothing to capture, the helper takes only the listener, so its method reference
        // matches Notify directly.
        postNotify(MeetingModelNotifier::deliverMeetingSubtitlesClose);
    }

    public void notifyMeetingRename(String roomName) {
        postNotify(listener -> deliverMeetingRename(roomName, listener));
    }

    public void notifyMeetingRoomClosed(int reason) {
        postNotify(listener -> deliverMeetingRoomClosed(reason, listener));
    }

    public void notifyMeetingScreenAction(long shareType, long type, long timeStamp) {
        postNotify(listener -> deliverMeetingScreenAction(shareType, type, timeStamp, listener));
    }

    public void notifyMeetingWaterMarkAction(boolean operate) {
        postNotify(listener -> deliverMeetingWaterMarkAction(operate, listener));
    }

    public void notifyOffScreenChanged(long userId, boolean isOpen) {
        postNotify(listener -> deliverOffScreenStateChanged(userId, isOpen, listener));
    }

    public void notifyReceiveSystemMsg(int nMsgType, String szMsg) {
        postNotify(listener -> deliverSystemMsg(nMsgType, szMsg, listener));
    }

    public void notifyRoomLockStateChanged(boolean isLock) {
        postNotify(listener -> deliverRoomLockStateChanged(isLock, listener));
    }

    public void notifyServerRecordError(long error) {
        // Logged on the caller's thread before posting, so the error appears in the log even when
        // no listener is registered.
        Log.d(LOG_TAG, "notifyServerRecordError: error=" + error);
        postNotify(listener -> deliverServerRecordError(error, listener));
    }

    public void notifyStartQuickRollCall(long dwCheckID, String startTime, long timestamp) {
        postNotify(listener -> deliverStartQuickRollCall(dwCheckID, startTime, timestamp, listener));
    }

    public void notifyStartVote(long dwVoteID, VoteInfo voteInfo) {
        postNotify(listener -> deliverStartVote(dwVoteID, voteInfo, listener));
    }

    public void notifyStopQuickRollCall(long dwCheckID, String stopTime) {
        postNotify(listener -> deliverStopQuickRollCall(dwCheckID, stopTime, listener));
    }

    public void notifyStopVote(long dwVoteID, long dwTimeStamp) {
        postNotify(listener -> deliverStopVote(dwVoteID, dwTimeStamp, listener));
    }

    public void notifyTransferMeeting(BaseUser fromUser, BaseUser toUser, long dwChatAuth, long dwShareAuth, int type) {
        postNotify(listener -> deliverTransferMeeting(fromUser, toUser, dwChatAuth, dwShareAuth, type, listener));
    }

    public void notifyUserEnter(RoomUserInfo[] infos) {
        // A null or empty array is logged and dropped, so no entry event is posted for it. An
        // array holding only null entries still posts an empty list.
        if (infos == null || infos.length == 0) {
            Log.w(LOG_TAG, "notifyUserEnter: 0 user");
            return;
        }

        // Listeners receive only each entry's dwUserID, not the RoomUserInfo objects: for entries
        // with ids 5, null and 9 they get [5, 9]. The list is built before posting, so later
        // changes to the array don't reach the listeners.
        List<Long> userIds = new ArrayList<>();
        for (RoomUserInfo user : infos) {
            if (user != null) {
                userIds.add(user.dwUserID);
            }
        }
        postNotify(listener -> deliverUserEnter(userIds, listener));
    }

    public void notifyUserKicked(long toWhom) {
        postNotify(listener -> deliverUserKicked(toWhom, listener));
    }

    public void notifyUserLeave(BaseUser user) {
        postNotify(listener -> deliverUserLeave(user, listener));
    }

    public void notifyVoiceIncentiveStateChanged(boolean isOpen) {
        postNotify(listener -> deliverVoiceIncentiveStateChanged(isOpen, listener));
    }

    public void notifyVoteChanged(long userID, long dwVoteID, String anonymous, long index, long isVoting1, long isVoting2, int type) {
        postNotify(listener -> deliverVoteChanged(userID, dwVoteID, anonymous, index, isVoting1, isVoting2, type, listener));
    }

    public void notifyVoteResult(long mask, long dwTimeStamp, boolean isShow, VoteItemResult[] results) {
        // The results array is passed by reference, so every listener sees the same array.
        postNotify(listener -> deliverVoteResult(mask, dwTimeStamp, isShow, results, listener));
    }

    /**
     * Despite its listener-style name, this only posts delivery of the polling state, like the
     * notify methods.
     */
    public void onVideoPollingStateNotify(VideoPollingState state) {
        postNotify(listener -> deliverVideoPollingState(state, listener));
    }

    private void notifyListeners(Notify notify) {
        // A for-each over a CopyOnWriteArrayList walks a snapshot, so a listener that removes
        // itself or others during its callback doesn't disturb the loop. An exception thrown by a
        // listener ends the loop, and the remaining listeners miss that event.
        for (MeetingModelListener listener : listeners) {
            notify.notify(listener);
        }
    }
}
