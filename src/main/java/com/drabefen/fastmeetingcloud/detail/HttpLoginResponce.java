package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

/**
 * The token endpoint's reply to a login or a refresh: access token, its type, lifetime (as the
 * server sent it) and the refresh token.
 */
public class HttpLoginResponce implements Serializable {
	private String accessToken;
	private String tokenType;
	/**
	 * Kept as the text the server sent; convert it before any arithmetic.
	 */
	private String expiresIn;
	private String refreshToken;

	/**
	 * All four values are fixed here; there are no setters.
	 */
	public HttpLoginResponce(String accessToken, String tokenType, String expiresIn, String refreshToken) {
		this.accessToken = accessToken;
		this.tokenType = tokenType;
		this.expiresIn = expiresIn;
		this.refreshToken = refreshToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
