/*
 * Creates dialogs and reports the default display width. It builds a loading-style dialog from a
 * layout id with an optional message, and middle-sized single-button dialogs from a string or a
 * string resource. The keyboard listener setter is an instance method writing a static field, so
 * the last listener set through any instance is shared by all; this class never invokes it.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;

public class DialogFactory {
	private static final String TAG = "DialogFactory";
	/**
	 * Static, so it is shared across every DialogFactory instance.
	 */
	private static IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	public void setOnKeyboardStateChangedListener(
			IOnKeyboardStateChangedListener listener) {
		onKeyboardStateChangedListener = listener;
	}
	
	public static Dialog creatRequestDialog(Context context, int messageResId,
            int contentViewId) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(contentViewId);
        // The message is applied only for a positive resource id. The layout must then contain a
        // TextView with id loading_tips, otherwise setText throws.
        if (messageResId > 0) {
            TextView messageView = (TextView) dialog
                    .findViewById(R.id.loading_tips);
            messageView.setText(messageResId);
        }
        return dialog;
    }

	// 获取Screen的width即宽度
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Logs the display size next to the ScreenInfo values that DeviceUtil stores, for
		// comparison; only the display width is returned.
		Log.v(TAG, "display.width=" + display.getWidth());
		Log.v(TAG, "display.height=" + display.getHeight());
		Log.v(TAG, "ScreenInfo.WIDTH=" + ScreenInfo.WIDTH);
		Log.v(TAG, "ScreenInfo.HEIGHT=" + ScreenInfo.HEIGHT);
		return display.getWidth();
	}

	/** A middle-sized dialog with the message and one OK button that closes it. */
	public static SingleButtonDialog createMiddleSingleButtonDialog(Context context, String message) {
		return (SingleButtonDialog) new SingleButtonDialog(context, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT).setMessage(message);
	}

	public static SingleButtonDialog createMiddleSingleButtonDialog(Context context, int messageResId) {
		return (SingleButtonDialog) new SingleButtonDialog(context, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT).setMessageFromResource(messageResId);
	}
}
