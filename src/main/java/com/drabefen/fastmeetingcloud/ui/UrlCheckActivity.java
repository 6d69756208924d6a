/*
 * Handles a meeting link that launches the app. It first initialises analytics, the update check,
 * the screen resolution and MeetingCore with the app's files directory, then parses the launch
 * intent's URI. The parsed server, user, password, room id, room password and type go to
 * LinkRoomActivity for a room link or LinkAccountActivity for an account link. Any other case
 * shows an error toast and opens LoginActivity, and each route finishes this activity.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.AnalyticsData;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.HstLinkParser;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.fastmeetingcloud.util.UpdateManager;

public class UrlCheckActivity extends BaseActivity {

	private LinearLayout uninstallLayout, checkLayout;
	private int utype, rid;
	private String link, uname, upwd, rpwd;
	private HstLinkParser hstlink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsData.init(getApplicationContext());
		AnalyticsData.lacherEvent(getApplicationContext());

		UpdateManager versionUtil = UpdateManager.getInstance();
		versionUtil.setActivity(this);
		versionUtil.setUpdateMode(0);
		versionUtil.checkUpdate(false, false);

		DeviceUtil.setScreenResolution(this, true);

		String fileAbsolute = getFilesDir().getAbsolutePath();
		MeetingCore meeting = MeetingCore.GetInstance();
		meeting.init(fileAbsolute);
		meeting.SetHandler();

		hstlink = new HstLinkParser();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void dealNetLogin(Uri uri) {
		if (uri != null && !TextUtils.isEmpty(uri.toString())) {
			String url = uri.toString();
			hstlink.parser(url);
			link = hstlink.getLink();
			uname = hstlink.getUname();
			upwd = hstlink.getUpwd();
			rid = hstlink.getRid();
			rpwd = hstlink.getRpwd();
			utype = hstlink.getUtype();

			if (!TextUtils.isEmpty(link)) {
				if (!link.startsWith("TCP:")) {
					link = "TCP:" + link;
				}
				// Append the default port when the address has none
				int count = 2;
				int pcount = StringUtil.getCharCount(link, ':');
				if (pcount <= count - 1) {
					link = link + ":1089";
				}
			}
			laucherHst();
		} else {
			// A missing or empty URI sends the user to the normal login screen with the
			// link_error_null message.
			LaucherLogin(R.string.link_error_null);
		}
	}

	public boolean isAccountLogin() {
		if (TextUtils.isEmpty(link) || TextUtils.isEmpty(uname) || TextUtils.isEmpty(upwd)) {
			return false;
		}
		return true;
	}

	/**
	 * A room link needs a server, a user name and a positive room id; the user password is not
	 * required.
	 */
	public boolean isRoomLogin() {
		if (TextUtils.isEmpty(link) || TextUtils.isEmpty(uname) || rid <= 0) {
			return false;
		}
		return true;
	}

	public void getData() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		dealNetLogin(uri);
	}

	public void LaucherLogin(int sourceId) {
		Toast.makeText(getApplicationContext(), sourceId, Toast.LENGTH_LONG).show();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	public void laucherHst() {
		// Room links are checked first, so a link that carries both a room id and a password goes
		// to the room screen.
		if (isRoomLogin()) {	//检测进入指定会议室链接还是账号链接
			Intent intent = new Intent(UrlCheckActivity.this, LinkRoomActivity.class);
			intent.setAction("roomAction");
			intent.putExtra("linkServer", link);
			intent.putExtra("linkUserName", uname);
			intent.putExtra("linkUserPwd", upwd);
			intent.putExtra("linkRoomId", rid);
			intent.putExtra("linkRoomPwd", rpwd);
			intent.putExtra("linkType", utype);
			startActivity(intent);
			finish();
		} else if (isAccountLogin()) {
			Intent intent = new Intent(UrlCheckActivity.this, LinkAccountActivity.class);
			intent.setAction("accountAction");
			intent.putExtra("linkServer", link);
			intent.putExtra("linkUserName", uname);
			intent.putExtra("linkUserPwd", upwd);
			startActivity(intent);
			finish();
		} else {
			LaucherLogin(R.string.link_error_lack);
		}
	}

	/**
	 * Maps true to VISIBLE and false to GONE, so chageLayoutLogin shows exactly one of its two
	 * layouts.
	 */
	public int getVisibility(boolean isInstall) {
		if (isInstall) {
			return View.VISIBLE;
		} else {
			return View.GONE;
		}
	}

	public void chageLayoutLogin(boolean isInstall) {
		checkLayout.setVisibility(getVisibility(isInstall));
		uninstallLayout.setVisibility(getVisibility(!isInstall));
	}

}
