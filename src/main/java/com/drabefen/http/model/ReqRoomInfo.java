/*
 * Holds the room request fields with getters only, read when a request is built. The if-fields are
 * strings, not booleans.
 */
package com.drabefen.http.model;

/**
 * Room fields of the legacy create/modify room requests; a null field (or NULL_INT) is not sent.
 */
public class ReqRoomInfo {
    /**
     * As a primitive, it is 0 on a new instance, not null, and nothing here changes that.
     */
    private long roomId;
    private String roomName;
    private String verifyMode;
    /**
     * Also a primitive int that starts at 0; nothing here sets it to NULL_INT.
     */
    private int maxUserCount;
    private String ifRoomPwd;
    private String password;
    private String ifChairPwd;
    private String chairPassword;

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getVerifyMode() {
        return verifyMode;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public String getPassword() {
        return password;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public String getChairPassword() {
        return chairPassword;
    }
}
