/*
 * Registered through OnlineManager.addNotify; the engine calls it when invitations arrive, are
 * answered or withdrawn, and when users' presence changes.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * Invitations and presence changes of the online service.
 */
public interface OnlineManagerNotify {
    void onInviteIncome(long fromId, long confId, InviteData inviteData);

    void onInviteAccepted(long toUserId, long confId);

    void onInviteRejected(long toUserId, long confId, int inviteType);

    void onInviteCanceled(long fromId, long confId, int reason);

    void onUserStatusChanged(long[] userIds);

    void onRefreshUserStatusFinished(long userId, int state);
}
