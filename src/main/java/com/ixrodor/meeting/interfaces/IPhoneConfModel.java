/*
 * Invites or hangs up phone users and manages listeners.
 */
package com.ixrodor.meeting.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.ixrodor.meeting.listeners.PhoneConfModelListener;

/**
 * Inviting phone users into the meeting.
 */
public interface IPhoneConfModel {
    void addListener(PhoneConfModelListener listener);

    void removeListener(PhoneConfModelListener listener);

    String invite(CallUserInfo[] userArray, int inviteType);

    void hangUp(CallUserInfo[] userArray, int inviteType);

    /**
     * Takes the String id that invite returns, instead of the user array and invite type.
     */
    void hangUp(String invitationId);
}
