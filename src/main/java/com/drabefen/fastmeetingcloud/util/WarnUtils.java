/*
 * Static helpers for user feedback: short toasts from text or a string resource, and a loading
 * dialog that is built, shown and returned so the caller can later close it through the null- and
 * visibility-checked dismiss helper.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;

public class WarnUtils {
	public static final void toast(Context context, int resid) {
		toast(context, context.getResources().getString(resid));
	}
	
	public static final void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public static Dialog showRequestDialog(Context context,int contentResid){
		Dialog dialog = DialogFactory.creatRequestDialog(context, contentResid,
				R.layout.loading);
		dialog.show();
		return dialog;
	}
}
