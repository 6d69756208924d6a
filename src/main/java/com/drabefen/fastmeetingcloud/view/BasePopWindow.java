/*
 * Base for popups whose subclass builds the PopupWindow in initPop and places it in showPopView.
 * The constructor calls initPop before the subclass constructor body and field initializers run,
 * so initPop may only rely on what it sets itself.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 抽象窗体
 */
public abstract class BasePopWindow {
	private Activity activity;
	private PopupWindow popWindow;

	public BasePopWindow(Activity activity) {
		this.activity = activity;
		popWindow = initPop();
	}

	public void dismissPop() {
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public PopupWindow getPopupWindow() {
		return popWindow;
	}

	public abstract PopupWindow initPop();

	public boolean isShow() {
		return popWindow.isShowing();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPopupWindow(PopupWindow popWindow) {
		this.popWindow = popWindow;
	}

	public abstract void showPopView(View root);

}
