/*
 * Collects app-wide screen helpers: a screen-size check, a check for screen-capture support, an
 * overlay-permission probe through AppOpsManager by reflection, and tracking of whether the app is
 * in the foreground or background. registerActivityLifecycle keeps a static count of started
 * activities. When that count rises from zero or falls to zero, it sets isInBackground and
 * notifies the single DeskStateCallBack registered through setDeskStateCallBack. returnToApp
 * starts a named activity class to bring the app's task back to the front.
 */
package com.drabefen.manager.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.log.Logger;

import java.lang.reflect.Method;

public class ScreenDeskUtil {
    private static final String TAG = "ScreenDeskUtil";
    /**
     * Public static flag written by the lifecycle callbacks; it stays false until a stop brings
     * the started count to zero.
     */
    public static boolean isInBackground = false;
    /**
     * Counts activities between onActivityStarted and onActivityStopped; zero means no activity is
     * visible.
     */
    private static int activityCount = 0;
    /**
     * Only one listener is held; setting a new one replaces the old, and it stays until
     * clearDeskStateCallBack.
     */
    private static DeskStateCallBack deskStateCallBack;
    /**
     * 返回当前屏幕是否为大屏 true：大屏 false：小屏
     */
    public static boolean isScreenLarge() {
        boolean isLarge = false;
        Context appCt = AppEnvironment.getInstance().getContext().getApplicationContext();
        // Both dimensions must meet the threshold, so 720x1280 counts as large but 1080x1200 does
        // not.
        if(ThemeUtils.getScreenWidth(appCt)>=720 && ThemeUtils.getScreenHeight(appCt)>= 1280) {
            isLarge = true;
        }
        return isLarge;
    }

    /**
     * The device can capture its screen for a share (MediaProjection, Android 5 on).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 悬浮框权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isAppOpsAllowed(Context context) {
        boolean allowed = false;
        try {
            final Object service = context.getSystemService(Context.APP_OPS_SERVICE);
            if (service == null) {
                return false;
            }
            // checkOp is looked up by reflection with an int op code, a uid and a package name.
            final Method method = service.getClass().getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            if (method == null) {
                return false;
            }
            final int invokeResult = (int) method.invoke(service, 24, Binder.getCallingUid(), context.getPackageName());
            Logger.info(TAG, "mode : " + invokeResult + ", MODE_ALLOWED : " + AppOpsManager.MODE_ALLOWED);
            // Only MODE_ALLOWED counts; any other mode, and any exception caught below, leaves the
            // result false.
            allowed = invokeResult == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Logger.info(TAG, "getAppOps exception");
        }
        return allowed;
    }

    public interface DeskStateCallBack {
        void onBackDesk(boolean isBackDesk);
    }

    public static void setDeskStateCallBack(DeskStateCallBack callBack) {
        deskStateCallBack = callBack;
    }

    public static void registerActivityLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A start that finds the count at zero means the app is returning from having no
                // visible activity, so the listener is told it is no longer in the background.
                if (activityCount == 0 ) {
                    Log.i(TAG,">>>>>>>>>>>>>>>>>>>切到前台");
                    isInBackground = false;
                    if(deskStateCallBack != null) {
                        deskStateCallBack.onBackDesk(false);
                    }
                }
                // Incremented after the check, so the zero test sees the count from before this
                // activity.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented before the check, so the stop of the last visible activity is the
                // one that reaches zero and reports the background state.
                activityCount--;
                if (activityCount == 0) {
                    //后台
                    Log.i(TAG,">>>>>>>>>>>>>>>>>>>切到后台");
                    isInBackground = true;
                    if(deskStateCallBack != null) {
                        deskStateCallBack.onBackDesk(true);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Each call registers another set of callbacks that update this same counter, so the count
        // stays correct only with one registration.
        activityCount = 0;
    }

    public static void returnToApp(Context context,String mainPage) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // mainPage must be a fully qualified class name that Class.forName can load; if it is
            // not found, the error is logged and the intent is still started without a component.
            intent.setComponent(new ComponentName(context, Class.forName(mainPage)));
        } catch (ClassNotFoundException e) {
            Logger.info("ScreenDeskUtil", "returnApp, class not found");
            e.printStackTrace();
        }
        // NEW_TASK is required because the start goes through the application context rather than
        // an activity; REORDER_TO_FRONT brings an existing instance forward instead of creating
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        final Context appContext = AppEnvironment.getInstance().getContext().getApplicationContext();
        appContext.startActivity(intent);
    }

    public static void clearDeskStateCallBack() {
        deskStateCallBack = null;
    }
}
