/*
 * Bridge for the registration web page. initPage sends the home page address, the device id and
 * fixed client values. On registSuccess it opens AccountLoginActivity with the new account, the
 * password and grant type "password". openUrl views a URL with ACTION_VIEW. Each launch uses the
 * current activity, or the application context with NEW_TASK when there is none.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebRegister;

public class WebRegister extends BaseProtocol implements IWebRegister {
    private static final String TAG = "WebRegister";

    @Override
    public void callJsInitPage(String interfaceDomain, String oauthVerify, String clientVersion, String ClientOS, String appName
    ) {
        setHeader(PAGE_NAME,
                "initPage");

        params.put("interfaceDomain", interfaceDomain);
        params.put("oauthVerify", oauthVerify);
        params.put("clientVersion", clientVersion);
        // Keys differ from the parameter names: ClientOS is sent as clientSource and appName as
        // agentCode.
        params.put("clientSource", ClientOS);
        params.put("agentCode", appName);


        setParams(params);

        String key = toJson();
        ActivityStackManager.getInstance().callJs(key);
    }

    private static final String PAGE_NAME = "register";


    @Override
    public void initPage() {
        Log.d(TAG, "initPage: ");

        String oauthVerify = DeviceIdUtils.getDeviceId(AppEnvironment.getInstance().getApplication());

        String interfaceDomain = ServerManager.getInstance().getHomePageAddr();

        // Positional arguments: clientVersion "1.0", ClientOS "Android", appName "Android".
        callJsInitPage(interfaceDomain, oauthVerify, "1.0", "Android", "Android");
    }

    @Override
    public void back() {
        Log.d(TAG, "back: to main");
    }

    @Override
    public void registSuccess(String account, String pwd) {
        Log.d(TAG, "registSuccess: " + account);

        Context context = AppEnvironment.getInstance().getContext();

        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.setAction("INTENT_ACTION_REGISTER_SUCCESS_LOGIN");
        // These extra key strings form the contract with the activity being opened.
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", account);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", pwd);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE",
                "password");

        Activity activity = AppEnvironment.getInstance().getCurrentActivity();
        // Without a current activity, the launch falls back to the application context and needs
        // NEW_TASK.
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void openUrl(String type, String url) {
        Log.d(TAG, "openUrl: " + type + " - > " + url);
        Activity activity = AppEnvironment.getInstance().getCurrentActivity();
        // Uri.parse does not validate. A URL with no matching handler makes startActivity throw
        // ActivityNotFoundException, which is logged and dropped.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The try covers both launch paths, so an unhandled URL fails the same way with or without
        // an activity.
        try {
            if (activity == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppEnvironment.getInstance().getContext().startActivity(intent);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openUrl: no activity to handle " + url, e);
        }
    }
}
