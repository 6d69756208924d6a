package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtil {
	public static void showToast(Context context, String toast) {
		// Toast treats any duration other than LENGTH_LONG as short, so 100 shows a short toast.
		showToast(context, toast, 100);
	}
	
	/**
	 * 显示Toast的静态方法
	 * 
	 * @param context
	 *            上下文信息
	 * @param toast
	 *            显示内容
	 * @param duration
	 *            显示时长
	 */
	public static void showToast(Context context, String toast, int duration) {
		Toast.makeText(context, toast, duration).show();
	}
}
