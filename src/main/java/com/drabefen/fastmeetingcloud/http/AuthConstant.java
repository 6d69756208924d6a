/*
 * Shared constants for the HTTP layer: base URLs taken from SystemInitor, header names,
 * Authorization scheme prefixes, response codes, and integer levels for user rights and meeting
 * roles.
 */
package com.drabefen.fastmeetingcloud.http;

import com.drabefen.fastmeetingcloud.util.SystemInitor;

public class AuthConstant {

	/**
	 * Both URLs are read from the SystemInitor singleton once, when this class is first
	 * initialized, and keep those values afterwards.
	 */
	public static final String URL_HEAD_LOGIN = SystemInitor.getInstance().getOuthUrlAuth();
	public static final String URL_HEAD_SOURCE = SystemInitor.getInstance().getOuthUrlSource();

	// 请求头部
	public static final String HEAD_HOST = "Host";
	public static final String HEAD_AUTHORIZATION = "Authorization";
	public static final String HEAD_AUTHORIZATION_AUTH_PART = "Basic";
	public static final String HEAD_AUTHORIZATION_SOURCE_PART = "Bearer";
	public static final String HEAD_ACCEPT_LANGUAGE = "Accept-Language";

	// 请求返回
	public static final int CODE_SUCESS = 1;
	public static final int CODE_FAIL = 0;
	public static final int CODE_REGISET_ERROR = -999;
	/**
	 * Unlike the other codes, these two are not final, so any code can change them at runtime.
	 */
	public static int JX_ERROR_STATE = 1000;
	public static String JX_ERROR_MSG = "参数无法解析";

	// 权限
	public static final int RIGHT_LEDAER = 1;
	public static final int RIGHT_NORMAL = 0;
	public static final int RIGHT_ROOT = 2;

	// 终端获取权限
	/** 无参会权限 */
	public static final int MEET_RIGHT_NO = 0;
	/** 参会者 */
	public static final int MEET_RIGHT_ATTEND = 1;
	/** 主席 */
	public static final int MEET_RIGHT_CHAIRMAN = 2;
	/** 主持人 */
	public static final int MEET_RIGHT_PRESIDE = 3;
	// 请求状态
	public static final int REFREASH_STATUS = 1001;
}
