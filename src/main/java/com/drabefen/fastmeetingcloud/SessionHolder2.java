/*
 * Mutable holder for one session's state: a state code, local config, the current user, login
 * info, pre-join room info, a room name and an extra string. Each is set and read through plain
 * accessors, with no validation or synchronization.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;

public class SessionHolder2 {

    // 状态
    private int state;
    private ConfigLocalDto configLocal;
    // 当前登录用户信息
    private CurrentUserInfo currentUser;
    // 登录信息
    private LoginInfo loginInfo;
    // 预入会消息
    private PreRoomInfo preRoomInfo;
    // 额外的信息存储字段
    private String extraInfo;
    // 房间名
    private String roomName;

    /**
     * The state is 0 until setState is called.
     */
    public int getState() {
        return this.state;
    }

    public CurrentUserInfo getCurrentUserInfo() {
        return this.currentUser;
    }

    public ConfigLocalDto getConfigLocal() {
        return this.configLocal;
    }

    public LoginInfo getLoginInfo() {
        return this.loginInfo;
    }

    public PreRoomInfo getPreRoomInfo() {
        return this.preRoomInfo;
    }

    /**
     * 得到用户信息对象
     */
    public CurrentUserInfo getUserInfo() {
        // Returns the same field as getCurrentUserInfo.
        return currentUser;
    }

    /**
     * Returns an empty string, not null, when no login info is set; otherwise returns whatever
     * LoginInfo.getToken returns.
     */
    public String getToken() {

        return loginInfo != null ? loginInfo.getToken() : "";
    }

    public void setCurrentUserInfo(CurrentUserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public void setConfigLocal(ConfigLocalDto configLocal) {
        this.configLocal = configLocal;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setPreRoomInfo(PreRoomInfo preRoomInfo) {
        this.preRoomInfo = preRoomInfo;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes the same field as setPreRoomInfo, so the two setters do the same thing.
     */
    public void setRoomInfo(PreRoomInfo roomInfo) {
        this.preRoomInfo = roomInfo;
    }

    /**
     * 设置额外的信息存储字段
     *
     * @param extraInfo 额外的信息
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
