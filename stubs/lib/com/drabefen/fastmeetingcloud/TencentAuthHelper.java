package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the QQ sign-in SDK's entry (Tencent, under the app's name), which no registry
 * serves; QQ's sign-in service is not rebuilt. Single sign-on counts as supported when the QQ app is
 * installed, no session is kept, and login completes with the openid and access token of the QQ
 * app's signed-in user, which only a test's own call (setQqUser) sets; without one it reports an
 * error.
 */
public class TencentAuthHelper {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static String qqOpenId;
    private static String qqAccessToken;
    private final String appId;

    private TencentAuthHelper(String appId) {
        this.appId = appId;
    }

    public static TencentAuthHelper createInstance(String appId, Context context) {
        return new TencentAuthHelper(appId);
    }

    /**
     * The user signed in to the QQ app (its openid for this app and an access token); null for none.
     */
    public static void setQqUser(String openId, String accessToken) {
        qqOpenId = openId;
        qqAccessToken = accessToken;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        // Always false in this stub, even after login; the QQ SDK reports a valid session once a
        // login has stored a token.
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (qqOpenId == null) {
            listener.onError(new QQError(-1, "QQ sign-in (app " + appId + "): no QQ user signed in"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("openid", qqOpenId).put("access_token", qqAccessToken));
        } catch (JSONException e) {
            listener.onError(new QQError(-1, e.getMessage()));
        }
    }

    /**
     * No QQ screen is ever started by login, so no result of it comes back here.
     */
    public static void handleResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
