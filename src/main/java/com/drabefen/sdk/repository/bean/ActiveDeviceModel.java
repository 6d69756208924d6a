package com.drabefen.sdk.repository.bean;

/**
 * Answer of the terminal activation: the user id the terminal signs in as.
 */
public class ActiveDeviceModel {
    /**
     * A String, like CurrentUserInfo.userId, so the two compare directly.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }
}
