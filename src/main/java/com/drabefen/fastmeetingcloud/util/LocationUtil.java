/*
 * Maps a screen point to the index of the first main frame whose top-left corner lies within half
 * of vWidth and half of vHeight of the point, on either side; -1 means no frame matched.
 */
package com.drabefen.fastmeetingcloud.util;

import android.util.Log;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

public class LocationUtil {
	public static int getLocation(int x, int y) {
		FrameLayout[] mainFlayouts = MainActivity.instance.getMainFlayouts();
		int[] location = new int[2];
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {

			mainFlayouts[i].getLocationOnScreen(location);

			int lx = x - location[0];
			lx = lx < 0 ? -lx : lx;

			int ly = y - location[1];
			ly = ly < 0 ? -ly : ly;
			Log.v("LocationUtil", "for i=" + i + " lx=" + location[0] + " ly="
					+ location[1] + " x=" + x + " y=" + y);
			if (lx < ScreenInfo.vWidth / 2 && ly < ScreenInfo.vHeight / 2) {
				return i;
			}

		}
		return -1;

	}
}
