/*
 * Shows the details of a newly created meeting room and lets the user copy its attendance links,
 * edit it, or enter it. The room data comes from a serialized HttpRoomInfoResponce passed in the
 * intent under "registerResponce". onCreate runs initUI, which reads the config and that extra and
 * fills the views, then InitialSDK, which registers this activity as the MeetingCore event
 * receiver. Entering shows a loading dialog and calls directStartupRoom. The result returns
 * through OnLoginMessage or onEnterRoom, which close the dialog and the room list screens before
 * moving on.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpRoomInfoResponce;
import com.drabefen.fastmeetingcloud.detail.RoomItemResponce;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;

/**
 * 创建会议室成功， 显示会议室链接 并可进入会议室
 * 
 */
public class MeetCreateInfoActivity extends BaseActivity implements
		MeetingBaseEvent {

	private ClipboardManager cm;

	private TextView nameTextView;
	private TextView idTextView;
	private TextView pwdTextView;
	private TextView roleTextView;

	private View roomPwdView;
	private RelativeLayout roomPwdLayout;
	private LinearLayout enterLayout;

	public ConfigEntity configEntity;

	private HttpRoomInfoResponce infoResponce;

	private RoomItemResponce info = null;
	private Dialog mDialog = null;
	public MeetingCore coreSdk;

	@Override
	public void onConnectLock() {

	}

	/**
	 * Fetches the MeetingCore singleton once and registers this activity for its callbacks, so
	 * OnLoginMessage and onEnterRoom reach this screen.
	 */
	private void InitialSDK() {
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	/**
	 * Finishes every activity held in the static lists of both room list screens, then this one,
	 * so none of them remains on the back stack after a login or entry result.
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
		finish();
	}

	/**
	 * Dismisses any existing dialog before creating a new one, so repeated enter taps don't stack
	 * loading dialogs.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(MeetCreateInfoActivity.this,
				R.string.loading_enterroom, R.layout.loading);
		mDialog.show();
	}

	@Override
	public void OnConnectMessage() {

	}

	@Override
	public void OnLoginMessage(int resultCode, boolean isTempUser) {
		// The loading dialog, the room list screens and any open password screen are all closed
		// before the result is handled.
		dismissDialog();
		removeActivity();
		if (MettingPassword.instance != null) {
			MettingPassword.instance.finish();
		}
		// Only a temporary user asked for a room password is sent to the password screen. Any
		// other result is shown as a toast, with resultCode used as a string resource id.
		if (R.string.RESULT_INPUTPASSWORD == resultCode && isTempUser) {
			Intent intent = new Intent();
			intent.setClass(this, MettingPassword.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, resultCode, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnSelectRoomListMessage() {

	}

	public void copy(String str) {
		if (cm != null) {
			cm.setText(str);
		}
	}

	/**
	 * Copies the link for non-registered users. A null info or an empty URL shows the failure
	 * toast instead.
	 */
	public void copyCryptonym() {
		if (info != null && !TextUtils.isEmpty(info.getNonRegUserAttendURL())) {
			copy(info.getNonRegUserAttendURL());
			showToast(R.string.copy_link_sucess);
		} else {
			showToast(R.string.copy_link_fail);
		}
	}

	/**
	 * Same as copyCryptonym, but uses the registered-user link.
	 */
	public void copyEnterprise() {
		if (info != null && !TextUtils.isEmpty(info.getRegUserAttendURL())) {
			copy(info.getRegUserAttendURL());
			showToast(R.string.copy_link_sucess);
		} else {
			showToast(R.string.copy_link_fail);
		}
	}

	/**
	 * The reference is cleared only when a dialog was showing.
	 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Assumes info, coreSdk and configEntity are already set. The node id is forced to "1" before
	 * the call, server and credentials come from the config, and room id and password flag come
	 * from info.
	 */
	public void enterRoom() {
		info.setRoomNodeID("1");
		showRequestDialog();
		coreSdk.directStartupRoom(configEntity.serverIp, configEntity.name,
				configEntity.password, info.getRoomId(),
				info.getIfRoomPwd(), 1);
		MeetingCore.appStep = 3;
	}

	/**
	 * Entry is refused for null info or userRight 0. Any other value, including a negative one,
	 * allows it.
	 */
	public boolean hasEnterRight(RoomItemResponce info) {
		if (info == null) {
			return false;
		} else if (info.getUserRight() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Only the exact flag "1" marks a protected room. For example, "0", "" or null hides both the
	 * password row and its divider. When shown, the row displays a fixed mask, not the real
	 * password.
	 */
	public void initRoomPwd(String roomPwd) {

		boolean hasPwd = false;

		if (!TextUtils.isEmpty(roomPwd) && roomPwd.equals("1")) {
			hasPwd = true;
		}

		int visible = hasPwd ? View.VISIBLE : View.GONE;

		roomPwdLayout.setVisibility(visible);
		roomPwdView.setVisibility(visible);

		if (hasPwd) {
			pwdTextView.setText("******");
		}

	}

	public void initTopNavigation() {
		getTopNavigation().setTitle(R.string.create_room_info);
		getTopNavigation().setRightLayoutVisible(View.VISIBLE);
		getTopNavigation().setRightIconVisible(View.GONE);
		getTopNavigation().setRightTextVisable(View.VISIBLE);
		getTopNavigation().setRightContent(R.string.edit);
		// Opens the settings screen with typeRoom 2 and the same response object, then closes this
		// screen.
		getTopNavigation().setOnRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeetCreateInfoActivity.this,
                        MeetSettingActivity.class);
				intent.putExtra("typeRoom", 2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("registerResponce", infoResponce);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

	}

	public void initUI() {
		configEntity = ConfigService.getConfigEntityInstance();
		// initView relies on this extra, since initViewValue reads infoResponce without a null
		// check.
		infoResponce = (HttpRoomInfoResponce) getIntent().getSerializableExtra("registerResponce");
		initTopNavigation();
		initView();
	}

	public void initView() {

		cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		nameTextView = (TextView) findViewById(R.id.tv_name);
		idTextView = (TextView) findViewById(R.id.tv_id);
		pwdTextView = (TextView) findViewById(R.id.tv_password);
		roleTextView = (TextView) findViewById(R.id.tv_role);

		roomPwdLayout = (RelativeLayout) findViewById(R.id.layout_room_pwd);
		roomPwdView = findViewById(R.id.line_room_pwd);
		enterLayout = (LinearLayout) findViewById(R.id.layout_enter);

		initViewValue();
	}

	public void initViewValue() {
		info = infoResponce.getItemResponce();
		if (info != null) {
			nameTextView.setText(info.getRoomName());
			// Concatenating with "" passes text to setText, so a numeric id is not taken as a
			// resource id.
			idTextView.setText("" + info.getRoomId());
			initRoomPwd(info.getIfRoomPwd());
			int visible = hasEnterRight(info) ? View.VISIBLE : View.GONE;
			enterLayout.setVisibility(visible);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtil.setSceernOrient(this, R.layout.creatromm_info);
		initUI();
		InitialSDK();
	}

	/**
	 * Called once entry succeeds. It clears the dialog and list screens, then opens MainActivity.
	 */
	@Override
	public void onEnterRoom() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		removeActivity();
		Intent intent = new Intent();
		intent.setClass(MeetCreateInfoActivity.this, MainActivity.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Returns the trimmed clipboard text, or null if there is no clipboard service or no text.
	 */
	public String put() {
		return cm == null || cm.getText() == null ? null : cm.getText().toString().trim();
	}

	public void showToast(int id) {
		Toast.makeText(getApplicationContext(), getString(id), 1000).show();
	}

	/**
	 * 
	 * 函数描述：按钮点击事件监听
	 * 
	 * @param v
	 */
	public void uiOnclik(View v) {
		// Dispatches on the clicked view's id. Unknown ids are ignored.
		switch (v.getId()) {
		case R.id.but_enterprise:
			copyEnterprise();
			break;
		case R.id.but_cryptonym:
            copyCryptonym();
			break;
		case R.id.but_enterRoom:
            enterRoom();
			break;
		default:
			break;
		}
	}

}
