package com.drabefen.fastmeetingcloud.domain;

/**
 * The QQ sign-in answer: the user's open id and access token.
 */
public class QQLoginResponse {
    private String openid;
    /**
     * The snake-case name is the JSON key, so renaming the field breaks parsing.
     */
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
