package com.drabefen.sdk.repository.bean;

/**
 * A third-party sign-in (QQ, WeChat, ...) waiting to be used: its kind, open id and token.
 */
public class LoginResponse {
    /**
     * Renaming a constant changes its name() and any form stored or sent under that name.
     */
    public enum LoginType {
        QQ, WeChat, Phone, EMail
    }

    private LoginType type;
    private String openId;
    /**
     * This token belongs to the third-party sign-in, not to LoginInfo's access token.
     */
    private String token;

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
