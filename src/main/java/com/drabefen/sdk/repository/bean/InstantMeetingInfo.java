package com.drabefen.sdk.repository.bean;

/**
 * An instant meeting created on the server.
 */
public class InstantMeetingInfo {
    /**
     * A String here, while JoinMeetingParam takes a long, so it must be parsed before joining.
     */
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
