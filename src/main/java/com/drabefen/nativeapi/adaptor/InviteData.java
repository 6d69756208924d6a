/*
 * Carries one online invitation in private fields behind plain getters and setters: the invite
 * code, the room's company and meeting ids, the invite type, a force flag and the Inviter who sent
 * it.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * An online invitation to a meeting.
 */
public class InviteData {
    private long inviteCode;
    private long roomCompanyId;
    private long meetingId;
    private int inviteType;
    /**
     * A plain flag read through isForce; this class gives it no meaning, which rests with the code
     * that handles the invitation.
     */
    private boolean force;
    /**
     * Null until setInviter is called, and getInviter returns whatever was set, so callers should
     * check it for null.
     */
    private Inviter inviter;

    public long getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(long inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getRoomCompanyId() {
        return roomCompanyId;
    }

    public void setRoomCompanyId(long roomCompanyId) {
        this.roomCompanyId = roomCompanyId;
    }

    public long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(long meetingId) {
        this.meetingId = meetingId;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public Inviter getInviter() {
        return inviter;
    }

    public void setInviter(Inviter inviter) {
        this.inviter = inviter;
    }
}
