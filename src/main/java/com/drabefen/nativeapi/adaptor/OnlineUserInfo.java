/*
 * Holds one contact's presence (user id, department id, user state and meeting state) in private
 * fields with plain accessors.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Presence of a contact: its department and state (0 offline).
 */
public class OnlineUserInfo {
    private long userId;
    private int depId;
    /**
     * All fields default to 0, so a newly built instance reads as offline until setUserState is
     * called.
     */
    private int userState;
    private int meetingState;

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public int getDepId() { return depId; }
    public void setDepId(int depId) { this.depId = depId; }
    public int getUserState() { return userState; }
    public void setUserState(int userState) { this.userState = userState; }
    public int getMeetingState() { return meetingState; }
    public void setMeetingState(int meetingState) { this.meetingState = meetingState; }
}
