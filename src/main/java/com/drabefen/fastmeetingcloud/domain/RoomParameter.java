/*
 * Mutable holder that is filled through setters and read back through getters when the request is
 * built. Each password has its own enable flag, and the flag and the text are stored
 * independently. The room id is a string and stays null until setRoomId is called.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * A meeting room as CreateMeetingActivity fills it in and okhttp/HttpRequest.createOrEditRoomRequest
 * sends it: name, login type (verify mode), user limit, chair and room passwords, and the room id
 * when editing.
 */
public class RoomParameter {
    private String roomId;
    private String roomName;
    /**
     * Holds the verify mode; 0 if never set.
     */
    private int loginType;
    private int maxUserCount;
    /**
     * The chair flag and password have getters but no setters, so an object built in this code
     * reads false and null for them.
     */
    private boolean enableChairPassword;
    private String chairPassword;
    /**
     * Setting the flag does not touch roomPassword and setting the password does not touch the
     * flag, so a password can be stored while the flag is false.
     */
    private boolean enableMeetingPassword;
    private String roomPassword;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public boolean isEnableChairPassword() {
        return enableChairPassword;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public boolean isEnableMeetingPassword() {
        return enableMeetingPassword;
    }

    public void setEnableMeetingPassword(boolean enableMeetingPassword) {
        this.enableMeetingPassword = enableMeetingPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }
}
