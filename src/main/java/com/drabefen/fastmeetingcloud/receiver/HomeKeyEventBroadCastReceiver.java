package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabefen.fastmeetingcloud.ui.MainActivity;

/**
 * Hears the Home key (the system closing its dialogs for reason "homekey") while the meeting
 * screen runs, and puts the screen back as Back does: its pop-ups and bars hidden.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other close-dialog reasons are ignored, and nothing happens when no meeting screen
		// exists.
		if (SYSTEM_HOME_KEY.equals(intent.getStringExtra(SYSTEM_REASON)) && MainActivity.instance != null) {
			MainActivity.instance.dissmissSecondPop();
			MainActivity.instance.setTopAndBottomView();
			MainActivity.instance.topShowFlag = true;
		}
	}
}
