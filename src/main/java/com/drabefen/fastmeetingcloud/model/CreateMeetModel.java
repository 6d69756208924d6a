/*
 * Holds the settings for creating a meeting and compares two such settings field by field with
 * isEqual. The settings are the name, verify mode, user limit, and the room and chair password
 * flags with their passwords.
 */
package com.drabefen.fastmeetingcloud.model;

public class CreateMeetModel {
    private String roomName;//会议名称
    private String verifyMode;  // 会议模式
    private int maxUserCount;  // 最大人数
    /**
     * The flags ifRoomPwd and ifChairPwd are Strings rather than booleans, so isEqual compares
     * their text exactly.
     */
    private String ifRoomPwd;  // 是否需要验证密码
    private String password;  // 入会密码
    private String ifChairPwd; // 是否需要验证主席密码
    private String chairPassword;

    public CreateMeetModel() {
    }

    /**
     * Arguments are stored as given, with no checks, in the same order as the fields.
     */
    public CreateMeetModel(String roomName, String verifyMode, int maxUserCount, String ifRoomPwd, String password, String ifChairPwd, String chairPassword) {
        this.roomName = roomName;
        this.verifyMode = verifyMode;
        this.maxUserCount = maxUserCount;
        this.ifRoomPwd = ifRoomPwd;
        this.password = password;
        this.ifChairPwd = ifChairPwd;
        this.chairPassword = chairPassword;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public String getPassword() {
        return password;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getVerifyMode() {
        return verifyMode;
    }

    public void setChairPassword(String chairPassword) {
        this.chairPassword = chairPassword;
    }

    public void setIfChairPwd(String ifChairPwd) {
        this.ifChairPwd = ifChairPwd;
    }

    public void setIfRoomPwd(String ifRoomPwd) {
        this.ifRoomPwd = ifRoomPwd;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setVerifyMode(String verifyMode) {
        this.verifyMode = verifyMode;
    }

    /**
     * Returns true only when all seven fields match, the user limit by value and the six Strings
     * by text; a null argument gives false. It does not override equals, so hash-based collections
     * and Object.equals callers don't use it. Example: two models that differ only in
     * chairPassword return false.
     */
    public boolean isEqual(CreateMeetModel createMeetModel) {
        if (createMeetModel == null) {
            return false;
        }
        // String fields are compared null-safely; two null fields count as matching.
        if (fieldEquals(createMeetModel.getRoomName(), roomName)
                && fieldEquals(createMeetModel.getVerifyMode(), verifyMode)
                && createMeetModel.getMaxUserCount() == maxUserCount && fieldEquals(createMeetModel.getIfChairPwd(), ifChairPwd)
                && fieldEquals(createMeetModel.getChairPassword(), chairPassword)
                && fieldEquals(createMeetModel.getIfRoomPwd(), ifRoomPwd)
                && fieldEquals(createMeetModel.getPassword(), password)) {
            return true;
        }
        return false;
    }

    private static boolean fieldEquals(String a, String b) {
        // When a is null, b must be null too; otherwise String.equals decides, so "abc" against
        // null is false.
        return a == null ? b == null : a.equals(b);
    }

}
