package com.drabefen.sdk.repository.bean;

/**
 * Answer of the web API's current-user query: the signed-in user's info.
 */
public class CurrentUserInfoDto {
    /**
     * Null when the answer has no userInfo; check before calling isEmpty().
     */
    private CurrentUserInfo userInfo;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }
}
