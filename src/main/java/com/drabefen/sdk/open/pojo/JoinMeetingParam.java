package com.drabefen.sdk.open.pojo;

/**
 * What a join needs: the room's invite code, the name to show, the room password and the join type.
 */
public class JoinMeetingParam {
    private long inviteCode;
    private String userName;
    private String password;
    private int joinType;
    /**
     * No constructor argument or setter writes nodeId or anonymous, so they keep null and false
     * unless set by other means.
     */
    private String nodeId;
    private boolean anonymous;

    /**
     * Values are stored as given, without checks; password and userName may be null or empty.
     */
    public JoinMeetingParam(long inviteCode, String userName, String password, int joinType) {
        this.inviteCode = inviteCode;
        this.userName = userName;
        this.password = password;
        this.joinType = joinType;
    }

    public long getInviteCode() {
        return inviteCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getJoinType() {
        return joinType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
