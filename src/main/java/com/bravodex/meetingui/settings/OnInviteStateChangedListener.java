package com.bravodex.meetingui.settings;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * Told when another user invites the local user into a meeting, and when that invitation is
 * withdrawn.
 */
public interface OnInviteStateChangedListener {

    /**
     * Carries the session and room the invitation is for, with its details.
     */
    void onInviteIncome(long sessionId, long roomId, InviteData inviteData);

    /**
     * Carries the session of the withdrawn invitation and the reason code given for it.
     */
    void onInviteCanceled(long sessionId, long comm, int reason);
}
