/*
 * Groups static hooks for invite events (received, accepted, rejected and sent), each taking a
 * listener plus sender and receiver ids.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.sdk.online.InviteStateListener;

public final class InviteNotifier {

    /**
     * The body is empty, so calling it leaves the listener and invite data untouched.
     */
    public static void notifyInviteReceived(InviteStateListener inviteStateListener, long senderId, long receiverId,
                                            InviteData inviteData) {
    }

    public static void notifyInviteAccepted(InviteStateListener inviteStateListener, long senderId, long receiverId, int inviteType) {
    }

    public static void notifyInviteRejected(InviteStateListener inviteStateListener, long senderId, long receiverId, int inviteType) {
    }

    public static void notifyInviteSent(InviteStateListener inviteStateListener, long senderId, long receiverId) {
    }
}
