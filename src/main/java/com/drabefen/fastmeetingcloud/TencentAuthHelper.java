package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.tauth.IUiListener;

/**
 * QQ sign-in. The QQ SDK is not part of this build, so single sign-on counts as supported only
 * when the QQ app is installed, no session is ever kept, and a login attempt reports an error.
 */
public class TencentAuthHelper {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;

    private TencentAuthHelper(String appId) {
        this.appId = appId;
    }

    public static TencentAuthHelper createInstance(String appId, Context context) {
        return new TencentAuthHelper(appId);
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
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new QQError(-1, "QQ sign-in (app " + appId + ") is not available"));
    }

    /**
     * No QQ screen is ever started by login, so no result of it comes back here.
     */
    public static void handleResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
