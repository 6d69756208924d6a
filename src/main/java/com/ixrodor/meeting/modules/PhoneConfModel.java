/*
 * Tracks one outgoing call invitation at a time and tells listeners when it starts, when it ends
 * and when a callee's state changes. invite issues a new random id and asks the conference state
 * to place the call. handleCallInvitationMsg then keeps the users still in status 802.
 * handleHangupMsg removes users until none are left, which ends the invitation, and hangUp by id
 * ends it early. Events are posted with postRunnable and delivered later under the listener lock.
 */
package com.ixrodor.meeting.modules;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.internal.IPhoneConfModelInner;
import com.ixrodor.meeting.listeners.PhoneConfModelListener;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音视频电话会议相关业务。
 */
public class PhoneConfModel extends ModelBase implements IPhoneConfModelInner {

    /**
     * The listener list is guarded by its own monitor for add, remove and notify. The isEmpty
     * checks in the post methods read it without that lock. A listener may leave while it is told
     * (the call dialog closes on an answer), so the notify loops run over a snapshot.
     */
    private final CopyOnWriteArrayList<PhoneConfModelListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null means no invitation is being tracked; hangup messages are then ignored and
     * hangUp(String) matches nothing.
     */
    private String currentInviteId;

    /**
     * Users of the current invitation still in status 802. Each invitation message rebuilds this
     * list and each matching hangup shrinks it.
     */
    private final LinkedList<CallUserInfo> invitedUsers = new LinkedList<>();
    /**
     * Type given to the last invite, reused when hangUp(String) hangs up the stored users.
     */
    private int inviteType;

    /**
     * Leaves inviteType unchanged; the next invite overwrites it.
     */
    private void resetInvitation() {
        currentInviteId = null;
        invitedUsers.clear();
    }

    @Override
    public void addListener(PhoneConfModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void handleCallInvitationMsg(CallUserInfo[] dataList) {
        // The list is rebuilt from scratch, so only the latest message counts. Statuses [802, 803,
        // 802] keep two users and post a start. A message with no 802 entry clears the id and
        // posts an end.
        invitedUsers.clear();

        boolean containing = false;
        for (CallUserInfo data : dataList) {
            // 802: 邀请中的呼叫状态
            if (data.callStatus == 802) {
                invitedUsers.add(data);
                containing = true;
            }
        }

        if (containing) {
            postInvitationStart();
        } else {
            resetInvitation();
            postInvitationEnd();
        }
    }

    @Override
    public void handleCallListMsg(CallUserInfo data) {

    }

    @Override
    public void handleHangupMsg(CallUserInfo data) {
        if (currentInviteId == null) {
            // 主动结束的呼叫，忽略消息
            return;
        }

        int userIndex = -1;
        for (int i = 0; i < invitedUsers.size(); i++) {
            if (invitedUsers.get(i).id == data.id) {
                userIndex = i;
                break;
            }
        }

        // A hangup for a user not in the list, such as one already removed, changes nothing.
        if (userIndex == -1) {
            return;
        }

        invitedUsers.remove(userIndex);
        // Only the hangup of the last remaining user ends the invitation.
        if (invitedUsers.size() == 0) {
            resetInvitation();
            postInvitationEnd();
        }
    }

    @Override
    public void handleStateMsg(CallUserInfo data) {
        postCallUserState(data);
    }

    @Override
    public void hangUp(CallUserInfo[] userArray, int inviteType) {
        if (userArray == null || userArray.length == 0) {
            return;
        }

        // Uses the caller's inviteType, not the stored one. It drops the tracked invitation
        // whatever users were passed, without posting an end event.
        getConfState().hangUp(userArray, inviteType);
        resetInvitation();
    }

    @Override
    public void hangUp(String invitationId) {
        if (invitationId == null || !invitationId.equals(currentInviteId)) {
            return;
        }

        // Hangs up exactly the users still in status 802. Before the first invitation message
        // arrives, this list and so the array are empty.
        CallUserInfo[] dataList = new CallUserInfo[invitedUsers.size()];
        invitedUsers.toArray(dataList);
        getConfState().hangUp(dataList, inviteType);
        resetInvitation();
    }

    @Override
    public String invite(CallUserInfo[] userArray, int inviteType) {
        if (userArray == null || userArray.length == 0) {
            return null;
        }

        if (currentInviteId != null) {
            // 挂断正在呼叫的用户
            hangUp(currentInviteId);
        }

        // The previous invitation must be hung up before this line, while currentInviteId and
        // inviteType still hold its values.
        currentInviteId = UUID.randomUUID().toString();
        this.inviteType = inviteType;
        // invitedUsers isn't filled here; the next handleCallInvitationMsg fills it.
        getConfState().callInvitation(userArray, inviteType);
        return currentInviteId;
    }

    @Override
    public void release() {
        // Drops tracking and listeners without hanging up calls that are still ringing.
        resetInvitation();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public void removeListener(PhoneConfModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void postInvitationEnd() {
        // The check is made at posting time. If it skips the post, a listener added afterwards
        // never gets this event; otherwise the runnable reaches whoever is registered when it
        // runs.
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(this::notifyInvitationEnd);
    }

    private void postInvitationStart() {
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(this::notifyInvitationStart);
    }

    private void postCallUserState(CallUserInfo data) {
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyCallUserState(data));
    }

    private void notifyInvitationEnd() {
        synchronized (listeners) {
            for (PhoneConfModelListener listener : listeners) {
                listener.onInvitationStateEnd();
            }
        }
    }

    private void notifyInvitationStart() {
        synchronized (listeners) {
            for (PhoneConfModelListener listener : listeners) {
                listener.onInvitationStateStart();
            }
        }
    }

    private void notifyCallUserState(CallUserInfo data) {
        synchronized (listeners) {
            for (PhoneConfModelListener listener : listeners) {
                listener.onCallUserStateMsg(data);
            }
        }
    }
}
