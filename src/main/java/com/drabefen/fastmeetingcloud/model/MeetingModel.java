/*
 * Plain holder for the joined meeting and the local user's name and role. HstInstance keeps one
 * and updates its online count through updateOnlieNum.
 */
package com.drabefen.fastmeetingcloud.model;

/**
 * 会议实体类
 */
public class MeetingModel {
    private String userName; //用户名称
    private String userRole;//用户角色
    private int meetOnlineNum; //会议在线人數

    private int meetId;    //房间ID

    private String meetName;  //会议名称

    public MeetingModel(){

    }

    /**
     * The parameter order differs from the field declarations: meeting id, name and online count
     * come before user name and role, so callers must match this order.
     */
    public MeetingModel(int meetId, String meetName, int meetOnlineNum, String userName, String userRole) {
        this.meetId = meetId;
        this.meetName = meetName;
        this.meetOnlineNum = meetOnlineNum;
        this.userName = userName;
        this.userRole = userRole;
    }

    public int getMeetId() {
        return meetId;
    }

    public String getMeetName() {
        return meetName;
    }

    public int getMeetOnlineNum() {
        return meetOnlineNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setMeetId(int meetId) {
        this.meetId = meetId;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public void setMeetOnlineNum(int meetOnlineNum) {
        this.meetOnlineNum = meetOnlineNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
