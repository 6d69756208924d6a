/*
 * Forwards a launch from another app to the next screen by the same two-step hop, background
 * executor then MainThreadPoster. Each launch that has extras also inserts its bundle at the front
 * of the static list before those extras are copied to LoginManagerActivity. Launches without
 * extras open StartUpActivity. loginByApp reads the user name, password and server settings,
 * stores a server address or port when given, and writes defaults into the bundle when they are
 * missing.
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
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 来自app的启动界面
 */
public class StartTheMiddleTierActivity extends Activity {

  private final static String logTag = "MiddleTierActivity";
  /** The hand-offs outside apps made (user, password, server), the latest first (ExternalDEvicebootActivity). */
  public static final List<Bundle> list = new ArrayList<>();
  /**
   * Set by loginByApp, and changed there when server defaults are filled in.
   */
  private Bundle extras;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //开启新线程，防止onCreate方法阻塞
    BackgroundExecutor.getInstance().execute(this::postStart);
  }

  private void postStart() {
    MainThreadPoster.post(this::startNextPage);
  }

  private void startNextPage() {
    Intent startIntent = null;

    if (getIntent() != null && getIntent().getExtras() != null) {
      // The list is static, so entries outlive this activity and are shared by every instance in
      // the process. Each launch that has extras adds one entry.
      list.add(0, getIntent().getExtras());
      startIntent = new Intent(StartTheMiddleTierActivity.this, LoginManagerActivity.class);
      startIntent.setAction("intent_app_room_action");
      startIntent.putExtras(getIntent().getExtras());
      startActivity(startIntent);
      finish();
    } else {
      startIntent = new Intent(StartTheMiddleTierActivity.this, StartUpActivity.class);
      startActivity(startIntent);
      finish();
    }
  }

  /**
   * Keys a calling app uses to pass credentials and an optional server.
   */
  public interface ThirdLoginConstant {

    String BUNDLE_USERNAME = "userName";
    String BUNDLE_PASSWORD = "userPwd";
    String BUNDLE_SERVER_ADDRESS = "svrAddress";
    String BUNDLE_SERVER_PORT = "svrPort";
  }


  private void loginByApp() {
    Log.e("TAG", "loginByApp");

    Intent intent = StartTheMiddleTierActivity.this.getIntent();
    if (intent == null) {
      StartTheMiddleTierActivity.this.startLoginActivity(null);
      return;
    }

    extras = intent.getExtras();
    if (extras == null) {
      StartTheMiddleTierActivity.this.startLoginActivity(null);
      return;
    }
    // Refreshed only once the intent and its extras exist.
    ConfigModel.getInstance().freshFeatureVersion();

    String userName = extras.getString(ThirdLoginConstant.BUNDLE_USERNAME);
    String userPwd = extras.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
    String svrAddress = extras.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
    String svrPort = extras.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);

    // A missing or empty user name or password sends the user to the start-up page without a
    // bundle.
    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
      StartTheMiddleTierActivity.this.startLoginActivity(null);
      return;
    }
    // When both credentials are present, the method stores settings and fills the bundle but
    // starts no activity itself.
    if (!TextUtils.isEmpty(svrAddress)) {
      CrashFlagUtils.setServerAddress(svrAddress);
    } else {
      // A missing address is written back into extras as the "SERVER" address, so later readers of
      // this bundle find a value.
      extras.putString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS,
              ServerManager.getInstance().getAddress("SERVER"));
    }
    if (!TextUtils.isEmpty(svrPort)) {
      try {
        // A non-numeric port is logged and skipped, and the stored port is left unchanged.
        CrashFlagUtils.setServerPort(Long.valueOf(svrPort));
      } catch (Exception e) {
        Logger.error(logTag, e);
      }
    } else {
      // A missing port is filled in as "1089".
      extras.putString(ThirdLoginConstant.BUNDLE_SERVER_PORT, "1089");
    }

  }

  // 有参数时进入登录界面，否则进入启动页
  private void startLoginActivity(Bundle bundle) {
    Log.e("TAG", "startLoginActivity-->1");
    Intent intent;
    // This path uses the "intent_app_action" action, not the room action that startNextPage uses.
    if (bundle != null) {
      intent = new Intent(StartTheMiddleTierActivity.this, LoginManagerActivity.class);
      intent.setAction("intent_app_action");
      intent.putExtras(bundle);
    } else {
      intent = new Intent(StartTheMiddleTierActivity.this, StartUpActivity.class);
    }
    startActivity(intent);
    finish();
  }
}
