/*
 * Fills a grid with whiteboard tiles produced by an HSVAdapter, and can add one more tile that
 * shows the shared screen. Each tile is sized from ScreenInfo at 4/14 of the width by 3/8 of the
 * height. Touch handling is one-shot: the grid forwards only its first touch to the share tile,
 * and the share tile broadcasts "UPDATE_SHARE_SCREEN_ACTION" and closes the switch screen once per
 * layout instance.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.ui.WhiteBoradSwitchActivity;

public class HSVLayout extends GridLayout {
	private ScreenShareView screenShareView;
	private boolean isInit = false;
	private Context context;
	private boolean isSend =false;

	public HSVLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setAdapter(HSVAdapter adapter) {
		// For example, a 1400 by 800 screen gives 400 by 300 tiles.
		int w = ScreenInfo.WIDTH * 4 / 14;
		int h = ScreenInfo.HEIGHT * 3 / 8;

		for (int i = 0; i < adapter.getCount(); i++) {
			// The flags are set before each getView because the adapter reads them while binding;
			// delete icons show only when bDataState is 2.
			adapter.setHSV(true);
			adapter.setIsShowDelete(MainActivity.instance.localUserInfo.bDataState == 2 ? true : false);
			adapter.setCurpage(0);
			// Passing null forces a fresh view for every item, so no tile is reused.
			View view = adapter.getView(i, null, null);
			view.setFocusable(true);
			HSVLayout.this.addView(view, w, h);
		}
		// The share tile is added at most once per layout, since screenShareView stays set
		// afterwards.
		if (MainActivity.instance.isShowSharScreen && screenShareView == null) {
			screenShareView = new ScreenShareView(context);
			screenShareView.setZOrderMediaOverlay(true);
			HSVLayout.this.addView(screenShareView, w, h);
			setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the first touch reaching the grid is forwarded to the share view; every
					// later event is consumed and dropped.
					if (!isInit) {
						screenShareView.onTouchEvent(event);
						isInit = true;
					}
					return true;
				}
			});
			screenShareView.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// isSend is never reset here, so the broadcast happens at most once per
					// layout.
					if(!isSend){
						Intent shareScreenIntent = new Intent();
						shareScreenIntent.setAction("UPDATE_SHARE_SCREEN_ACTION");
						context.sendBroadcast(shareScreenIntent);
						if(WhiteBoradSwitchActivity.instance!=null){
							WhiteBoradSwitchActivity.instance.finish();
						}
						isSend = true;
					}
					return true;
				}
				
			});
		}
	}
}
