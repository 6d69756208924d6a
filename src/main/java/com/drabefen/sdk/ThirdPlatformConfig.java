/*
 * Holds the session data of a third-party platform login as mutable fields set and read through
 * plain accessors. Setters store the references they are given without checks, so callers share
 * those objects. The token reported to callers is derived from the stored login info rather than
 * kept on its own.
 */
package com.drabefen.sdk;

import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;

public class ThirdPlatformConfig {

    private int companyId;
    private String userName;
    private LoginInfo loginInfo;
    private PreRoomInfo preRoomInfo;
    private ConfigLocalDto localConfig;
    private CurrentUserInfo currentUserInfo;


    private String token;

    public void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }

    public CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setCompanyId(int thirdCompanyId) {
        companyId = thirdCompanyId;
    }

    /**
     * Writes the same field as setPreRoomInfo, so whichever of the two runs last wins.
     */
    public void setThirdPreRoomInfo(PreRoomInfo preRoomInfo) {
        this.preRoomInfo = preRoomInfo;
    }

    public PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    public void setPreRoomInfo(PreRoomInfo preRoomInfo) {
        this.preRoomInfo = preRoomInfo;
    }

    public int getCompanyId() {
        return companyId;
    }

    /**
     * Returns an empty string instead of null when no login info has been set, so callers need no
     * null check. The value comes from loginInfo, not from the token field written by setPassword.
     */
    public String getToken() {
        return loginInfo != null ? loginInfo.getToken() : "";
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLocalConfig(ConfigLocalDto localConfig) {
        this.localConfig = localConfig;
    }

    public ConfigLocalDto getLocalConfig() {
        return localConfig;
    }

    /**
     * Returns the same field as getCurrentUserInfo.
     */
    public CurrentUserInfo getUserInfo() {
        return currentUserInfo;
    }

    public void setPassword(String token) {
        this.token = token;
    }
}
