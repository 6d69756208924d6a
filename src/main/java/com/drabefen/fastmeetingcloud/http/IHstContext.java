package com.drabefen.fastmeetingcloud.http;

import android.content.Context;
import android.os.Handler;

public interface IHstContext {
	/** 获取android 上下文 */
	Context getContext();

	/** 获取 上下文客户端 */
	HstHttpClient getHttpClient();

	/** 获取handler */
	Handler getHandler();
}
