package com.drabefen.sdk.repository.bean;

/**
 * The web API's reply to the current-user query: the signed-in user's info.
 */
public class CurrentUserInfoDto {
    private CurrentUserInfo userInfo;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }
}
