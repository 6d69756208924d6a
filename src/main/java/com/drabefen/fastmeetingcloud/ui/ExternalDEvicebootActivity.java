/*
 * Auto-logs in from a Bundle passed in through StartTheMiddleTierActivity.list, reusing the
 * inherited AccountLogin screen. onCreate copies the credentials and server fields into public
 * fields, then posts a click on loginButton, which leads to the overridden login(). login() builds
 * the server string and hands it to coreSdk. Connection and login results show a toast, and the
 * screen closes two seconds later through finishDelayed().
 */
package com.drabefen.fastmeetingcloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.SystemInitor;

public class ExternalDEvicebootActivity extends AccountLogin {
	public int TOAST_SHOW_TIME = 2000;
	public static ExternalDEvicebootActivity instance = null;

	public String mSvrAddress = null;// 服务器地址
	public String mSvrPort = null;// 端口号
	public String mUserName = null;// 用户名
	public String mUserPwd = null;// 用户密码
	public Bundle mBundle = null;

	@Override
	public void OnConnectMessage() {
		Toast.makeText(ExternalDEvicebootActivity.this,
				R.string.login_conn_error, TOAST_SHOW_TIME).show();
		finishDelayed();
	}

	public void OnLoginMessage(int resultCode) {
		Toast.makeText(ExternalDEvicebootActivity.this, resultCode,
				TOAST_SHOW_TIME).show();
		finishDelayed();
		
	}

	/**
	 * Posts finish() 2000 ms later on a Handler bound to the calling thread's looper, so the toast
	 * stays on screen before the activity closes.
	 */
	public void finishDelayed() {

		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				finish();

			}
		}, 2000);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.externa_layout);
		instance = this;
		// Only the first entry of the shared list is read; the four string fields may come back
		// null if the Bundle lacks those keys, which login() handles.
		mBundle = (Bundle) StartTheMiddleTierActivity.list.get(0);
		mUserName = mBundle.getString("userName");
		mUserPwd = mBundle.getString("userPwd");
		mSvrAddress = mBundle.getString("svrAddress");
		mSvrPort = mBundle.getString("svrPort");
		// The click is posted for 50 ms later rather than made directly, so it runs after onCreate
		// has returned.
		Handler mhandler = new Handler();
		mhandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				loginButton.performClick();
			}
		}, 50);

	}
		
		String ipAddr;
	
	@Override
	public void login() {
		if (mSvrAddress == null || mSvrAddress.equals("") || mSvrPort == null
				|| mSvrPort.equals("")) {
			if (configEntity.IsSaveDefaultServer) {
				ipAddr = SystemInitor.getInstance().getServerAddr();
			} else {
				ipAddr = "TCP:" + configEntity.serverIp + ":1089";
			}
		} else {

			ipAddr = "TCP:" + mSvrAddress + ":" + mSvrPort;
		}
		showRequestDialog(false);
		coreSdk.login(ipAddr, mUserName, mUserPwd);
	}

}
