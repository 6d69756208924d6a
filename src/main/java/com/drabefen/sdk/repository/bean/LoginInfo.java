package com.drabefen.sdk.repository.bean;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token answer of the login and refresh calls; the time it was stored is kept with it.
 */
public class LoginInfo {
    @SerializedName("access_token")
    private String token;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * OAuth expires_in: the token's lifetime in seconds, not an absolute time, so combine it with
     * currentTimeStamp.
     */
    @SerializedName("expires_in")
    private long expires;
    /**
     * Not part of the token answer; set via setCurrentTimeStamp when stored, and 0 until then.
     */
    private long currentTimeStamp;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpires() {
        return expires;
    }

    public long getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
