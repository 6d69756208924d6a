/*
 * Room password screen reached from MettingLogin when the login result asks for a password. A
 * single LineEdit field is validated on each check, and allLegal enables or disables the login
 * button. login_meeting stores the password in CrashApplication, shows a progress dialog and sends
 * the password with InputLoginPwd. Results arrive through the MeetingBaseEvent methods. A rejected
 * password shows a retry message. RESULT_VERIFYFAILED tears down the core and resets its static
 * state. Entering the room opens MainActivity. Leaving by the back button or the back key also
 * stores the typed password in CrashApplication.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.receiver.CrashApplication;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.view.LineEdit;
import com.drabefen.fastmeetingcloud.view.LineEdit.IEditCall;

/**
 * The the room login interface
 *
 */
public class MettingPassword extends BaseActivity implements MeetingBaseEvent {

	private static final String TAG = "MettingPassword";
	/**
	 * Static reference to the most recently created password screen, assigned in onCreate.
	 */
	public static MettingPassword instance = null; // 单例模型
	/**
	 * Input box on the interface
	 */
	public EditText password;
	/**
	 * The application of SDK various elements, complete the functional call
	 */
	public MeetingCore coreSdk;
	/**
	 * Progress dialog for the pending password check. It is nulled each time it is dismissed.
	 */
	public Dialog mDialog = null;
	private ConfigEntity configEntity;
	private LineEdit passwordLineEdit;
	private Button loginButton;

	/**
	 * Call means SDK initialization completed
	 */
	private void InitialSDK() {
		// Only while coreSdk is null does it fetch the core and pass this activity, a
		// MeetingBaseEvent, to SetBaseEvent.
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	private void showRequestDialog() {
		// Any earlier dialog is dismissed whether or not it is showing, so only one is kept.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this,
				R.string.loading_enterroom, R.layout.loading);
		mDialog.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent#OnConnectMessage()
	 */
	public void OnConnectMessage() {
		/**
		 * Eliminate the ProgressDialog
		 */
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		Toast.makeText(this, R.string.login_conn_error, Toast.LENGTH_SHORT)
				.show();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent#OnLoginMessage(int, boolean)
	 */
	public void OnLoginMessage(int ret, boolean result) {
		/**
		 * Cancel progressDialog
		 */
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// RESULT_INPUTPASSWORD with a non-empty field means the typed password was not accepted,
		// so the message shown is swapped for the retry string.
		if (R.string.RESULT_INPUTPASSWORD == ret
				&& password.getText().toString().length() > 0) {
			/**
			 * the password is error,so I should input the password again
			 */
			ret = R.string.login_text_meetingpassword_agin;
		} else if (R.string.RESULT_VERIFYFAILED == ret) {
			// Verification failed: the code logs out, releases the core and resets appStep to 0
			// and roomState to 1, in that order, then closes the screen.
			Toast.makeText(this, ret, Toast.LENGTH_SHORT).show();
			MeetingCore.GetInstance().logout();
			MeetingCore.Release();
			MeetingCore.appStep = 0;
			MeetingCore.roomState = 1;
			finish();
		}
		// Toasts ret, which is either the original code or the retry string chosen above.
		Toast.makeText(this, ret, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnSelectRoomListMessage() {
	}

	/**
	 * Only the password field decides whether the login button is enabled.
	 */
	public boolean allLegal() {

		boolean legal = passwordLineEdit.isLegal();
		dealLoginEnable(legal);
		return legal;
	}

	/**
	 * Saves the typed password in the application object so MettingLogin can pass it to
	 * directStartupRoom later.
	 */
	@Override
	public void backOperate(View v) {
		((CrashApplication) getApplication())
				.setPassword(password.getText().toString());
		finish();
	}

	public void dealLoginEnable(boolean enable) {
		loginButton.setEnabled(enable);
		if (enable) {
			loginButton.setBackgroundResource(R.drawable.btn_style_one);
			loginButton.setTextColor(this.getResources().getColor(
					R.color.login_line_normal_textbg));
		} else {
			loginButton.setBackgroundResource(R.drawable.button_login_username_disable);
			loginButton.setTextColor(this.getResources().getColor(
					R.color.login_line_error_textbg));
		}
	}

	@SuppressLint("ResourceAsColor")
	public void initUI() {
		this.getTopNavigation().setTitle(R.string.login_btn_metting_password);
		passwordLineEdit = (LineEdit) findViewById(R.id.line_metting_password);
		password = passwordLineEdit.getEditText();
		loginButton = (Button) findViewById(R.id.meeting_login_bt);

		passwordLineEdit.getRootView().setBackgroundColor(
				android.R.color.transparent);

		passwordLineEdit.getTextView().setTextColor(
				getResources().getColor(R.color.white));

		passwordLineEdit.setLineColorId(R.color.line_login_nomal,
				R.color.line_login_select);

		password.setTextColor(getResources().getColor(R.color.white));

		// Text input with the password variation, so the typed characters are masked.
		password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Password length is capped at 16 characters.
		passwordLineEdit.limitInput(16);

		passwordLineEdit.setiCall(new IEditCall() {

			@Override
			public void cheack(String string) {
				legalPwdEdit(string);
			}
		});

		// Only login_meeting reads this config, to choose the server address.
		configEntity = ConfigService.getConfigEntityInstance();
		allLegal();
	}

	/**
	 * Empty text shows password_null. Text rejected by InputUtil.isLegalPwdStr shows
	 * password_error. Otherwise the field is marked legal. allLegal runs after every branch.
	 */
	public void legalPwdEdit(String s) {

		if (TextUtils.isEmpty(s)) {
			passwordLineEdit.showErrMsg(getString(R.string.password_null));
		} else {
			if (s.length() < 0) {
				passwordLineEdit.showErrMsg(getString(R.string.meeting_password_len));
			} else {
				if (!InputUtil.isLegalPwdStr(s)) {
					passwordLineEdit.showErrMsg(getString(R.string.password_error));
				} else {
					passwordLineEdit.setLegal();
				}
			}
		}
		allLegal();

	}

	public void login_meeting(View v) {
		// An empty field gets focus and a toast, and nothing is sent.
		if (password.getText().toString().length() == 0) {
			password.requestFocus();
			Toast.makeText(this, R.string.login_pwd_noinput, Toast.LENGTH_SHORT)
					.show();
		} else {
			((CrashApplication) getApplication()).setPassword(password.getText().toString());
			showRequestDialog();
			String ipAddr = "";
			// The custom address is built directly as "TCP:" + serverIp + ":1089". For example,
			// "host" gives "TCP:host:1089".
			if (configEntity.IsSaveDefaultServer) {
				ipAddr = SystemInitor.getInstance().getServerAddr();
			} else {
				ipAddr = "TCP:" + configEntity.serverIp + ":1089";
			}
			Log.v(TAG, "ipAddr=" + ipAddr);
			// Sends the typed password. The reply comes back through OnLoginMessage or
			// onEnterRoom.
			coreSdk.InputLoginPwd(password.getText().toString());
		}
	}

	public void onConnectLock() {
		Toast.makeText(this, R.string.connect_lock_room, Toast.LENGTH_SHORT)
				.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// /设置垂直(vertical)或水平显示(Landscape)
		instance = this;
		// initUI looks up views from R.layout.mettingpassword, so it runs after this call.
		DeviceUtil.setSceernOrient(this, R.layout.mettingpassword);
		InitialSDK();
		initUI();
	}

	@Override
	protected void onDestroy() {
		// The pending dialog is dismissed before the activity is destroyed.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent#onEnterRoom()
	 */
	public void onEnterRoom() {
		// Room entered: opens MainActivity and closes the password screen.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event stores the password and finishes. Auto-repeats are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			((CrashApplication) getApplication())
					.setPassword(password.getText().toString());
			finish();
		}
		return false;
	}


}
