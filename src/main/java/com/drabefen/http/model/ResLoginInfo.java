/*
 * Holds the parsed token fields: the access and refresh tokens can be set and read, while scope,
 * token type and expiry can only be set.
 */
package com.drabefen.http.model;

/**
 * OAuth token answer as the legacy HTTP layer parses it.
 */
public class ResLoginInfo {
    private String scope;
    private String accessToken;
    private String tokenType;
    /**
     * Stored as the int it is given; nothing here converts it or reads it back.
     */
    private int expiresIn;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
