/*
 * Forwards a launch to the next screen. onCreate hands postStart to BackgroundExecutor, and
 * postStart passes startNextPage to MainThreadPoster, so routing happens after onCreate has
 * returned. If the launching intent has extras, they are copied onto an intent for
 * LoginManagerActivity with the room action; otherwise StartUpActivity opens. The activity
 * finishes itself on both paths. loginByRoom reads the room id, nickname and server settings from
 * the extras, stores the server settings, and routes through startLoginActivity.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.fastmeetingcloud.activity.LoginManagerActivity;
import com.drabefen.fastmeetingcloud.activity.StartUpActivity;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.CrashFlagUtils;
import com.drabefen.fastmeetingcloud.InputValidator;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerManager;

public class StartTheMeetingRoomActivity extends Activity {

    private final static String logTag = "TheMeetingRoomActivity";
    /**
     * Filled by loginByRoom from the launching intent, so it holds the extras that intent carried.
     */
    private Bundle extras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BackgroundExecutor.getInstance().execute(this::postStart);
    }

    private void postStart() {
        MainThreadPoster.post(this::startNextPage);
    }

    private void startNextPage() {
        Intent startIntent;

        // The whole extras bundle is forwarded unchanged. No key is checked on this path, so a
        // bundle with any single extra still goes to LoginManagerActivity.
        if (getIntent() != null && getIntent().getExtras() != null) {
            startIntent = new Intent(StartTheMeetingRoomActivity.this, LoginManagerActivity.class);
            startIntent.setAction("intent_app_room_action");
            startIntent.putExtras(getIntent().getExtras());
            startActivity(startIntent);
            // Finishing means this screen does not stay in the back stack behind the next one.
            finish();
        } else {
            startIntent = new Intent(StartTheMeetingRoomActivity.this, StartUpActivity.class);
            startActivity(startIntent);
            finish();
        }
    }


    /**
     * Key names that callers must use when they put the room hand-off into the launching intent.
     */
    public interface ThirdLoginConstant {
        String BUNDLE_ROOMID = "roomId";
        String BUNDLE_NICKNAME = "nickname";
        String BUNDLE_ROOM_PASSWORD = "roomPassword";
        String BUNDLE_LOGIN_USERNAME = "userName";
        String BUNDLE_LOGIN_PAASWORD = "userPwd";
        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
    }

    private void loginByRoom() {

        Intent intent = StartTheMeetingRoomActivity.this.getIntent();
        if (intent == null) {
            StartTheMeetingRoomActivity.this.startLoginActivity(null);
            return;
        }

        extras = intent.getExtras();
        if (extras == null) {
            StartTheMeetingRoomActivity.this.startLoginActivity(null);
            return;
        }

        // The feature version is refreshed before any extra is read, and only when extras exist.
        ConfigModel.getInstance().freshFeatureVersion();

        // getLong returns 0 when the key is absent, and that 0 is boxed into roomId.
        Long roomId = extras.getLong(ThirdLoginConstant.BUNDLE_ROOMID);
        String nickname = extras.getString(ThirdLoginConstant.BUNDLE_NICKNAME);
        String svrAddress = extras.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String svrPort = extras.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);

        // For example, a bundle with nickname "a" but no roomId gives roomId 0, which falls back
        // to StartUpActivity.
        if (roomId == 0 || TextUtils.isEmpty(nickname)) {
            StartTheMeetingRoomActivity.this.startLoginActivity(null);
            return;
        }
        if (!TextUtils.isEmpty(svrAddress)) {
            CrashFlagUtils.setServerAddress(svrAddress);
        }
        if (!TextUtils.isEmpty(svrPort)) {
            try {
                // A non-numeric port such as "abc" makes Long.valueOf throw. The exception is
                // caught and logged, and the raw string is still passed on below.
                CrashFlagUtils.setServerPort(Long.valueOf(svrPort));
            } catch (Exception e) {
                Logger.error(logTag, e);
            }
        }

        // If either value is missing, both are replaced by defaults. For example, an address with
        // no port still uses the "SERVER" address with "1089".
        if (TextUtils.isEmpty(svrAddress) || TextUtils.isEmpty(svrPort)) {
            // 如果没有传递svraddress，端口号走默认的
            ServerManager.getInstance().setManualServer(ServerManager.getInstance().getAddress("SERVER"),
                    "1089");
            // 登录界面
            StartTheMeetingRoomActivity.this.startLoginActivity(extras);

        } else {
            // The manual server is set before validation. An invalid address or port shows a toast
            // and returns without navigating or finishing.
            ServerManager.getInstance().setManualServer(svrAddress, svrPort);

            if (!InputValidator.isValidAddress(svrAddress) || !InputValidator.isValidPort(svrPort)) {
                ToastUtils2.show(AppResources.string.invalid_server_address);
                return;
            }
        }
    }

    // 有参数时进入登录界面，否则进入启动页
    private void startLoginActivity(Bundle bundle) {
        Log.e("TAG", "startLoginActivity-->2");
        Intent intent;

        // A non-null bundle goes to login with the room action, and null goes to the start-up
        // page.
        if (bundle != null) {
            intent = new Intent(StartTheMeetingRoomActivity.this, LoginManagerActivity.class);
            intent.setAction("intent_app_room_action");
            intent.putExtras(bundle);
        } else {
            intent = new Intent(StartTheMeetingRoomActivity.this, StartUpActivity.class);
        }

        StartTheMeetingRoomActivity.this.startActivity(intent);
        StartTheMeetingRoomActivity.this.finish();
    }
}
