package com.drabefen.fastmeetingcloud.detail;

/**
 * User-right reply: the user's level (1 and 2 administer rooms).
 */
public class HttpUserRightResponce extends Responce {
	private int userLevel;

	/**
	 * Code and message are kept by Responce; this adds only the level.
	 */
	public HttpUserRightResponce(int resCode, String resMessage, int userLevel) {
		super(resCode, resMessage);
		this.userLevel = userLevel;
	}

	public int getUserLevel() {
		return userLevel;
	}
}
