/*
 * Builds a whiteboard switching screen by attaching an HSVAdapter over MainActivity.instance's
 * list map to the HSVLayout inside a grey inflated view. initView runs in onCreate and again in
 * every onResume, so the list is rebuilt each time the screen comes back. The back button handler
 * and any key press both set result 205 and finish.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.wb.HSVAdapter;
import com.drabefen.fastmeetingcloud.wb.HSVLayout;

public class WhiteBoradSwitchActivity extends Activity{
	public static WhiteBoradSwitchActivity instance;
	private HSVLayout containerLayout;	// 数据容器
	private View whiteBoard;
	private HSVAdapter hsvAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initView();
	}
	
	public void initView(){
		// Dereferences MainActivity.instance, so that activity must already be set when this
		// screen opens.
		hsvAdapter = new HSVAdapter(this, MainActivity.instance.getListMap());
		
		whiteBoard = getLayoutInflater()
				.inflate(R.layout.wb_switch, null);
		whiteBoard.setBackgroundColor(Color.rgb(0xAA, 0xAA, 0xAA));
		
		containerLayout = (HSVLayout) whiteBoard.findViewById(R.id.container);
		
		containerLayout.setBackgroundColor(Color.rgb(0xAA, 0xAA, 0xAA));
		// 列表背景
		View view = whiteBoard.findViewById(R.id.wbsv);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Margins are a fourteenth of the screen width and an eighth of its height; on a 1080 by
		// 1920 screen that is 77 and 240 pixels.
		params
				.setMargins(ScreenInfo.WIDTH / 14, ScreenInfo.HEIGHT / 8,
						ScreenInfo.WIDTH / 14, ScreenInfo.HEIGHT / 8);
		view.setLayoutParams(params);
		
		containerLayout.removeAllViews();
		containerLayout.setAdapter(hsvAdapter);
		
		containerLayout.invalidate();
		
		setContentView(whiteBoard);	

	}
	public void login_back(View view) {
		setResult(205);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		setResult(205);
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initView();
	}
	
}
