/*
 * Receives a phone invitation's start and end, and state messages about individual called users.
 */
package com.ixrodor.meeting.listeners;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * Progress of a phone invitation.
 */
public interface PhoneConfModelListener {
    void onInvitationStateStart();

    void onInvitationStateEnd();

    void onCallUserStateMsg(CallUserInfo callUserInfo);
}
