/*
 * Logs into an account from intent extras and then routes to the next screen. onCreate registers
 * this activity as the MeetingCore event listener and reads the extras. If a meeting screen is
 * already open, it closes it and logs out before calling login(). Login results come back through
 * OnLoginMessage. A password-required result with host UI opens MettingPassword; any other result
 * returns to LoginActivity. onEnterRoom closes any open room lists and opens MainActivity.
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

public class LinkAccountActivity extends BaseActivity implements
		MeetingBaseEvent {

	private static String TAG = "LinkAccountActivity";
	public int TOAST_SHOW_TIME = 2000;
	/**
	 * Set once by InitialSDK(); every later call on it in this class depends on onCreate having
	 * run InitialSDK first.
	 */
	private MeetingCore coreSdk;
	
	public static LinkAccountActivity instance = null;

	public Dialog mDialog = null;
	
	public Bundle mBundle = null;

	private String srvAddrLink;
	private String userName;
	private String userPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.externa_layout);
		instance = this;
		InitialSDK();
		getIntentData();
		// An already-open MainActivity means a session is active, so it is closed and logged out
		// before the new login. roomState is then set to 1.
		if (MainActivity.instance != null) {

			MainActivity.instance.finish();
			coreSdk.logout();
			MeetingCore.roomState = 1;
		}
		login();
		Log.v(TAG, "LinkAccountActivity onCreate...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Room-list and password screens left over from an earlier session are closed first, so at
	 * most one fresh MettingPassword remains.
	 */
	@Override
	public void OnLoginMessage(int resultCode, boolean isHostExistUI) {

		dismissDialog();
		if (AdminRoomListActivity.mActivities.size() > 0) {
			for (int i = 0; i < AdminRoomListActivity.mActivities.size(); i++) {
				AdminRoomListActivity.mActivities.get(i).finish();
			}
		}

		if (MettingPassword.instance != null) {

			MettingPassword.instance.finish();
		}

		// Both conditions must hold to go to the password screen. For example,
		// RESULT_INPUTPASSWORD with isHostExistUI false still toasts and falls back to
		// LoginActivity.
		if (R.string.RESULT_INPUTPASSWORD == resultCode && isHostExistUI) {
			Intent intent = new Intent();
			intent.setClass(LinkAccountActivity.this, MettingPassword.class);
			this.startActivity(intent);
			this.finish();
		} else {
			Toast.makeText(this, resultCode, Toast.LENGTH_SHORT).show();
			loginFair();
		}

	}


	/**
	 * Leaves this screen for LoginActivity; finish() removes it so Back does not return to the
	 * blank layout.
	 */
	public void loginFair() {

		Intent intent = new Intent();
		intent.setClass(LinkAccountActivity.this, LoginActivity.class);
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

	}

	/**
	 * All three extras must be non-empty. Otherwise a toast is shown and no dialog or login
	 * starts, so the activity stays open with nothing pending.
	 */
	public void login() {

		if (TextUtils.isEmpty(srvAddrLink) || TextUtils.isEmpty(userName)
				|| TextUtils.isEmpty(userPwd)) {

			Toast.makeText(getApplicationContext(),
					R.string.link_paras_unfull, 1000).show();
		} else {
			showRequestDialog(false);
			coreSdk.login(srvAddrLink, userName, userPwd);

		}

	}

	/**
	 * The null check makes repeated calls harmless and registers the listener only once per
	 * instance.
	 */
	private void InitialSDK() {
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	/**
	 * Any earlier dialog is dismissed and dropped before a new one is made, so only one loading
	 * dialog exists. The flag picks the enter-room or the login message.
	 */
	public void showRequestDialog(boolean isEnterRoom) {
		if (mDialog != null) {

			mDialog.dismiss();
			mDialog = null;
		}
		if (isEnterRoom) {

			mDialog = DialogFactory.creatRequestDialog(this,
					R.string.loading_enterroom, R.layout.loading);
		} else {
			mDialog = DialogFactory.creatRequestDialog(this,
					R.string.loading_login, R.layout.loading);
		}
		mDialog.show();
	}

	/**
	 * The reference is cleared only while the dialog is showing; a hidden dialog stays referenced
	 * until showRequestDialog replaces it.
	 */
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
	 * Connection errors get no reaction here; the loading dialog stays until another callback or
	 * onDestroy.
	 */
	@Override
	public void OnConnectMessage() {

	}

	@Override
	public void onEnterRoom() {

		removeActivity();
		Intent intent = new Intent();

		intent.setClass(LinkAccountActivity.this, MainActivity.class);
		this.startActivity(intent);
		this.finish();

	}

	/**
	 * 关闭已打开的会议室列表activity
	 */
	private void removeActivity() {

		if (NormalRoomListActivity.mActivities != null
				&& NormalRoomListActivity.mActivities.size() > 0) {
			for (int i = 0; i < NormalRoomListActivity.mActivities.size(); i++) {
				NormalRoomListActivity.mActivities.get(i).finish();
			}
		}

		if (AdminRoomListActivity.mActivities != null
				&& AdminRoomListActivity.mActivities.size() > 0) {
			for (int i = 0; i < AdminRoomListActivity.mActivities.size(); i++) {
				AdminRoomListActivity.mActivities.get(i).finish();
			}
		}
	}

	@Override
	public void onConnectLock() {
		
	}
}
