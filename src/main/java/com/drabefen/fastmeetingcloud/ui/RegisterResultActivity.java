/*
 * Shows the trial details from the registration response and, when the user starts, logs straight
 * into the room that response names. onCreate gets the MeetingCore singleton and registers this
 * activity as its event listener, then reads the response, username and password from the intent.
 * startClick reads the server address from the conf XML, shows a loading dialog and starts the
 * room with those credentials. The onEnterRoom callback then dismisses the dialog and opens
 * MainActivity, while the other event callbacks do nothing.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpRegisterResponce;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.SystemInitor;

public class RegisterResultActivity extends BaseActivity implements MeetingBaseEvent {
	public MeetingCore coreSdk;
	private TextView dayTextView;
	private Dialog mDialog;
	private String password;
	private TextView pointTextView;
	private TextView producTextView;
	private HttpRegisterResponce responce;
	private String username;

	/**
	 * Registers only once per instance, because coreSdk stays set after the first call.
	 */
	private void InitialSDK() {
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	private void showRequestDialog() {
		if (mDialog == null)
			mDialog = DialogFactory.creatRequestDialog(this,
					R.string.dialog_msg_yz, R.layout.loading);
		if (!mDialog.isShowing())
			mDialog.show();
	}

	@Override
	public void OnConnectMessage() {
	}

	@Override
	public void OnLoginMessage(int arg0, boolean arg1) {
	}

	@Override
	public void OnSelectRoomListMessage() {
	}

	public void dissmissRequestDialog() {
		if (this.mDialog != null) {
			this.mDialog.dismiss();
			this.mDialog = null;
		}
	}

	public void initUI() {
		responce = (HttpRegisterResponce) getIntent().getSerializableExtra("registerResponce");
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		this.getTopNavigation().setTitle(R.string.result_success);
		this.producTextView = (TextView) findViewById(R.id.tv_product);
		this.dayTextView = (TextView) findViewById(R.id.tv_day);
		this.pointTextView = (TextView) findViewById(R.id.tv_point);
		this.initValue();
	}

	/**
	 * Skipped when the intent carried no response; the appended "" turns a null product name into
	 * the text "null".
	 */
	public void initValue() {
		if (responce != null) {
			this.producTextView.setText(responce.getProductName() + "");
			this.dayTextView.setText(responce.getTryDays() + this.getString(R.string.dw_day));
			this.pointTextView.setText(responce.getTryPoint() + this.getString(R.string.dw_ponit));
		}
	}

	@Override
	public void onConnectLock() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtil.setSceernOrient(this, R.layout.regeister_result_main);
		this.InitialSDK();
		this.initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.dissmissRequestDialog();
	}

	@Override
	public void onEnterRoom() {
		this.dissmissRequestDialog();
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void startClick(View view) {
		showRequestDialog();
		XmlResourceParser parser = getResources().getXml(R.xml.conf);
		SystemInitor initor = SystemInitor.getInstance();
		initor.initor(parser);
		String address = initor.getServerAddr();
		// The room id comes from the registration response; onCreate must already have run
		// InitialSDK so that coreSdk is set.
		coreSdk.directStartupRoom(address, username, password, responce.getRoomId(), null, 1);
		MeetingCore.appStep = 3;
	}
}
