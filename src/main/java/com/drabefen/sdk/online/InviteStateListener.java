package com.drabefen.sdk.online;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * Hears online invites: one coming in, and the answer or cancelling of one.
 */
public interface InviteStateListener {
    default void onInviteIncome(long inviteId, long userId, InviteData inviteData) {
    }

    /**
     * Takes userId before inviteId, the reverse of onInviteIncome and onInviteCanceled; keep that
     * order when implementing or calling.
     */
    void onInviteAccepted(long userId, long inviteId);

    void onInviteRejected(long userId, long inviteId, int reason);

    default void onInviteCanceled(long inviteId, long userId, int reason) {
    }
}
