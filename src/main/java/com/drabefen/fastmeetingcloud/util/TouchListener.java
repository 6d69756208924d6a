/*
 * Drag-to-open touch handling: a press records the finger position, and each move measures travel
 * from that point, showing the popup at the left of the parent view once horizontal travel to the
 * right exceeds 100 pixels.
 */
package com.drabefen.fastmeetingcloud.util;

import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.PopupWindow;

public class TouchListener implements OnTouchListener {
	public static final String TAG = "TouchListener";
	private PopupWindow popupWindow;
	private View parent;// 窗体的父控件
	private PointF startPoint = new PointF();// 开始移动时的坐标位置

	public TouchListener(PopupWindow popupWindow, View parent) {
		this.popupWindow = popupWindow;
		this.parent = parent;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Masking removes the pointer index bits so only the action code is compared.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 手指压下屏幕
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:// 手指在屏幕移动，该动作会不断触发
				float dx = event.getX() - startPoint.x;// 得到x轴的移动距离
				float dy = event.getY() - startPoint.y;// 得到y轴的移动距离
				Log.v(TAG, "ACTION_MOVE-->dx=" + dx + ",dy=" + dy);
				if (dx > 100) {
					popupWindow.showAtLocation(parent, Gravity.LEFT, 0,
					0);
				}
				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
