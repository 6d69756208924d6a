package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

/**
 * The common part of the web API's replies: result code and message.
 */
public class Responce implements Serializable {
	private int resCode;
	private String resMessage;

	/**
	 * Values are fixed at construction; there are no setters.
	 */
	public Responce(int resCode, String resMessage) {
		this.resCode = resCode;
		this.resMessage = resMessage;
	}

	public int getResCode() {
		return resCode;
	}

	public String getResMessage() {
		return resMessage;
	}
}
