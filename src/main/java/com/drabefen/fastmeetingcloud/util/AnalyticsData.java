/*
 * Forwards analytics calls to UmsAgent: init sets the agent's base URL and then calls its error,
 * report-policy and client-data setup, after which the event, launch, pause and resume methods
 * pass their context straight to the agent.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.wbtech.ums.UmsAgent;

public class AnalyticsData {
	
	/**
	 * Event id that lacherEvent reports.
	 */
	private  static String EVENT_LARCHER="launch";

	private static final String URL = "http://analytics.example/web/index.php?";
	
	
	/**
	 * 事件统计
	 * @param context
	 * @param eventId
	 */
	public static void eventDefine(Context context, String eventId) {
		UmsAgent.onEvent(context, eventId);
	}
	
	/**
	 * 初始化数据
	 * @param context
	 */
	public static void init(Context context) {
		UmsAgent.setBaseURL(URL);
		UmsAgent.onError(context);
		UmsAgent.setDefaultReportPolicy(context, 1);
		UmsAgent.postClientData(context);
	}
	
	
	/**
	 * 启动事件
	 * @param context
	 */
	public static void lacherEvent(Context context){
		UmsAgent.onEvent(context, EVENT_LARCHER);
	}
	
	public static void onPause(Context context){
		UmsAgent.onPause(context);
	}
	
	public static void onResume(final Context context){
		UmsAgent.onResume(context);
	}
}
