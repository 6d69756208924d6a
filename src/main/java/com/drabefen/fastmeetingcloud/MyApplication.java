/*
 * Application startup. It runs the crash-handling base onCreate first. It then initializes the SDK
 * with the app key, secret and a metadata value read from the manifest, and registers activity
 * lifecycle tracking. Finally it routes the SDK's Log calls to the app's Logger. If SDK
 * initialization fails, the stack trace is printed and startup carries on with the remaining
 * steps.
 */
package com.drabefen.fastmeetingcloud;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.drabefen.fastmeetingcloud.receiver.CrashApplication;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.kit.logger.ILog;
import com.drabefen.sdk.kit.logger.Log;

public class MyApplication extends CrashApplication {
    private static String appKey = "YOUR_APP_KEY";
    private static String appSecret = "YOUR_APP_SECRET";
    private static final String HTTP_REQUEST_TAG = "doHttpRequest";

    @SuppressWarnings("unused")
    private OnlineManagerRequest.HttpRequestProxy httpRequestProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            @SuppressLint("PackageManagerGetMetaData")
            String umsAppKey = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMS_APPKEY");
            FastMeetingSDK.getInstance().init(this, appKey, appSecret, umsAppKey, Platform.ANDROID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScreenDeskUtil.registerActivityLifecycle(this);

        // This adapter is installed only after init, so it does not cover log calls made during
        // init.
        Log.setLogger(new ILog() {
            @Override
            public void debug(String tag, String msg) {
                Logger.debug(tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                Logger.error(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void verbose(String tag, String msg) {
                Logger.verbose(tag, msg);
            }

            @Override
            public void warn(String tag, String msg) {
                Logger.warn(tag, msg);
            }

            @Override
            public void error(String tag, String msg, Exception e) {
                Logger.error(tag, msg);
            }
        });
    }
}
