/*
 * Starts a meeting room directly from intent extras: server, user, password, room id, room
 * password and login type. onCreate registers this activity with MeetingCore, reads the extras and
 * closes any running meeting (with logout) before calling login_meeting(). SDK callbacks then
 * route the user to MainActivity on entry, to MettingPassword when a password is needed, or back
 * to LoginActivity on failure or connection error. A loading dialog covers the wait and is
 * dismissed when a login result arrives or the activity is destroyed.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.util.DialogFactory;

public class LinkRoomActivity extends BaseActivity implements MeetingBaseEvent {

	private static String TAG = "LinkRoomActivity";
	public int TOAST_SHOW_TIME = 2000;
	private MeetingCore coreSdk;
	private String srvAddrLink;
	private String userName;
	private String userPwd;
	private int roomID;
	private String roomPwd;
	private int loginType;

	public static LinkRoomActivity instance = null;

	public Dialog mDialog = null;

	public Bundle mBundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.externa_layout);
		instance = this;
		InitialSDK();
		getIntentData();
		if (MainActivity.instance != null) {
			MainActivity.instance.finish();
			coreSdk.logout();
			MeetingCore.roomState = 1;
		}
		login_meeting();
		Log.v(TAG, "LinkRoomActivity onCreate...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void OnLoginMessage(int resultCode, boolean isHostExistUI) {

		dismissDialog();
		if (R.string.RESULT_INPUTPASSWORD == resultCode && isHostExistUI) {
			Intent intent = new Intent();
			intent.setClass(LinkRoomActivity.this, MettingPassword.class);
			this.startActivity(intent);
			this.finish();
		} else {
			Toast.makeText(this, resultCode, Toast.LENGTH_SHORT).show();
			loginFairErrorPassword();
		}

	}

	public void loginFairErrorPassword() {
		Intent intent = new Intent();
		intent.setClass(LinkRoomActivity.this, LoginActivity.class);
		this.startActivity(intent);
		this.finish();

	}

	/**
	 * 
	 * 描述得到传来的数据 void
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		srvAddrLink = intent.getStringExtra("linkServer");
		userName = intent.getStringExtra("linkUserName");
		userPwd = intent.getStringExtra("linkUserPwd");
		// A missing room id defaults to 0 and a missing login type also to 0.
		roomID = intent.getIntExtra("linkRoomId", 0);
		roomPwd = intent.getStringExtra("linkRoomPwd");
		loginType = intent.getIntExtra("linkType", 0);
	}

	/**
	 * A missing room id reads as 0 and so passes the roomID < 0 check. Only a negative id or an
	 * empty server or user name is rejected. The user password is optional and is passed as ""
	 * when empty, while roomPwd is passed unchanged, possibly null.
	 */
	public void login_meeting() {

		if (TextUtils.isEmpty(srvAddrLink) || TextUtils.isEmpty(userName)
				|| roomID < 0) {
			Toast.makeText(getApplicationContext(),
					R.string.link_paras_unfull, 1000).show();

		} else {
			showRequestDialog();

			if (TextUtils.isEmpty(userPwd)) {
				userPwd = "";
			}
			coreSdk.directStartupRoom(srvAddrLink, userName, userPwd, roomID,
					roomPwd, loginType);
			// appStep is set to 3 right after the call returns, before any callback result has
			// arrived.
			MeetingCore.appStep = 3;

		}

	}

	private void InitialSDK() {
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	/**
	 * Calls dismissDialog() first so the new dialog replaces any showing one.
	 */
	public void showRequestDialog() {
		dismissDialog();
		mDialog = DialogFactory.creatRequestDialog(this,
				R.string.loading_login, R.layout.loading);
		mDialog.show();

	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void OnSelectRoomListMessage() {

	}

	/**
	 * On a connection failure, shows a toast and returns to LoginActivity, closing this screen so
	 * it does not stay behind the login screen.
	 */
	@Override
	public void OnConnectMessage() {

		Toast.makeText(this, R.string.login_conn_error, TOAST_SHOW_TIME)
				.show();
		Intent intent = new Intent();
		intent.setClass(LinkRoomActivity.this, LoginActivity.class);
		this.startActivity(intent);
		this.finish();

	}

	/**
	 * Unlike the account link screen, no room-list activities are closed here before MainActivity
	 * opens.
	 */
	@Override
	public void onEnterRoom() {

		Intent intent = new Intent();

		intent.setClass(LinkRoomActivity.this, MainActivity.class);
		this.startActivity(intent);
		this.finish();

	}

	@Override
	public void onConnectLock() {
		
	}

}
