package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bravodex.meetingui.Log;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Normal method tool classes
 *
 * 普通方法工具类
 *
 */
public class AppUtils2 {

    private static final String SERVERS_FOLDER = "servers";

    // 公共文件夹
    private static final String PUBLIC_FOLDER = "public";

    private static final String CLOUD_UPDATABLE_FOLDER = "cloud_updatable";

    private static final String PRIVATE_UPDATABLE_FOLDER = "private_updatable";

    private AppUtils2() {

    }

    /**
     * 如下所示
     * new Throwable().fillInStackTrace().getStackTrace()[0] 是当前方法的栈帧（表示当前执行的元素）
     * new Throwable().fillInStackTrace().getStackTrace()[1] 表示当前方法的调用者方法的栈帧，依次类推。
     *
     * 获取调用代码所在的类名、行号
     *
     * @param methodDesc 方法简短描述
     *
     * @return ([类名][行号]) : [简短描述]
     */
    private static String getCallerTag(String methodDesc) {
        // Index 2 skips this method and its direct caller, which gives the frame of the caller's
        // caller. The tag joins the class name and line number with no separator.
        StackTraceElement callerElement = new Throwable().fillInStackTrace()
                .getStackTrace()[2];

        StringBuilder resultTag = new StringBuilder();
        resultTag.append("(")
                .append(callerElement.getClassName())
                .append(callerElement.getLineNumber())
                .append(") : ")
                .append(methodDesc);
        return resultTag.toString();
    }

    /**
     * 检查是否具有权限
     *
     * @param context    应用上下文
     * @param permission 检查权限
     *
     * @return true 拥有，false 未拥有
     */
    public static boolean checkPermission(final Context context,
                                          final String permission) {
        boolean result = false;

        if (context == null || TextUtils.isEmpty(permission)) {
            final String tag = "checkPermissions";
            final String msg = "传入参数不能为空";
            Log.warn("Utils", tag + " : " + msg);
            return false;
        }

        // Returns true only for PERMISSION_GRANTED. A denied permission and an empty name both
        // give false.
        final int permissionState = ContextCompat.checkSelfPermission(context, permission);

        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }

        return result;
    }

    /**
     * 将 dp 单位转换为 px 单位
     *
     * @param context 应用上下文
     * @param dpValue dp 单位数值
     *
     * @return px 单位数值
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 颜色渐变
     *
     * @param ratio   颜色渐变比例
     * @param startColor 开始颜色
     * @param endColor   结束颜色
     *
     * @return ratio 对应渐变度比例值的颜色值
     */
    public static int blendColor(float ratio, int startColor, int endColor) {
        // Unpacks the ARGB channels. The & 0xff after the shift masks off sign extension of the
        // alpha byte. Ratio 0 returns startColor and ratio 1 returns endColor, and ratios outside
        // 0..1 can overflow a channel into its neighbour.
        int startA = startColor >> 24 & 0xff;
        int startR = startColor >> 16 & 0xff;
        int startG = startColor >> 8 & 0xff;
        int startB = startColor & 0xff;
        return (startA + (int) (((endColor >> 24 & 0xff) - startA) * ratio)) << 24
                | (startR + (int) (((endColor >> 16 & 0xff) - startR) * ratio)) << 16
                | (startG + (int) (((endColor >> 8 & 0xff) - startG) * ratio)) << 8
                | (startB + (int) (ratio * ((endColor & 0xff) - startB)));
    }

    /**
     * Format the incoming file size into a format of units
     *
     * 将传入的文件大小格式化成单位的格式
     *
     * @param size files size
     *
     * @return 格式化后的数据
     */
    public static String formatFileSize(long size) {
        // "#.00" drops the leading zero, so 512 bytes format as "512.00B" and 0.5 KB would read
        // ".50". Zero and negative sizes both return "0B".
        NumberFormat formater = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return formater.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return formater.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return formater.format(size / (1024.0 * 1024.0)) + "MB";
        } else {
            return formater.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
        }
    }

    /**
     * Format to the format of time in milliseconds into a time format
     *
     * 将单位为毫秒的时间格式化成时间格式
     * 7384000/1000 = 7384 秒
     * 7384 % 60 = 4 秒
     * 7384 / 60 = 123，123 % 60 = 3，即 3 分钟
     * 7384 / 3600 = 2，即 2 小时
     *
     * @param time 单位为毫秒
     *
     * @return 格式化后的时间
     */
    public static String formatDuration(long time) {
        if (time <= 0) {
            return "00:00";
        }
        // total 总秒数
        int total = (int) (time / 1000);
        int second = total % 60;
        int minute = (total / 60) % 60;
        int hour = total / 3600;
        StringBuilder timeFormatter = new StringBuilder();
        Formatter formatter = new Formatter(timeFormatter, Locale.getDefault());
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, minute, second).toString();
        }
        return formatter.format("%02d:%02d", minute, second).toString();
    }

    /**
     * Get the current application name
     *
     * 获取当前应用名称
     *
     * @param context 应用上下文
     *
     * @return app name
     */
    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null when the package can't be found.
            appName = packageManager.getApplicationInfo(context.getPackageName(), 0)
                    .loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * Get the name of the current process
     *
     * 获取当前进程的名称
     *
     * @return current process's name
     */
    public static String getCurrentProcessName() {
        String currentProcessName = null;
        try {
            // Load the ActivityThread class
            // 加载 ActivityThread 类
            final Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());

            // Call the currentProcessName static method
            // 调用 currentProcessName 静态方法
            final Method method = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);

            // Allow access to the method
            // 允许访问该方法
            method.setAccessible(true);

            final Object result = method.invoke(null, new Object[0]);

            if (result instanceof String) {
                currentProcessName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return currentProcessName;
    }

    /**
     * Get the current screen orientation
     *
     * 获取当前屏幕方向
     *
     * @param context 应用上下文
     *
     * @return {@link Configuration#ORIENTATION_LANDSCAPE}
     *         横屏
     *         {@link Configuration#ORIENTATION_PORTRAIT}
     *         竖屏
     */
    public static int getScreenOrientationType(Context context) {
        //屏幕方向，默认竖屏
        int orientationType = Configuration.ORIENTATION_PORTRAIT;
        try {
            final Configuration configuration = context.getResources().getConfiguration();
            int rotation;

            Display display = null;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                display = context.getDisplay();
            }else{
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                //noinspection deprecation
                display = mWindowManager.getDefaultDisplay();
            }
            if (display != null) {
                rotation = display.getRotation();
            } else {
                rotation = 0;
            }

            //屏幕方向，横竖屏太乱，要区分旋转角度来判断，无法单用此方法判断。
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                    && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                orientationType = Configuration.ORIENTATION_LANDSCAPE;
            } else if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                    && (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                orientationType = Configuration.ORIENTATION_LANDSCAPE;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return orientationType;
    }

    /**
     * Activity page not null and not destroyed
     *
     * Activity 页面非空且未销毁
     *
     * @return true ： 非空且非销毁
     *         false ：为空或者被销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /**
     * Whether the app is in the foreground
     *
     * app 是否位于前台
     *
     * @param context 应用上下文
     *
     * @return true： 位于前台
     *         false： 位于后台
     */
    public static boolean isAppInForeground(Context context) {
        // A null process name never matches, so the method returns false when reflection fails.
        String currentProcessName = getCurrentProcessName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcessInfoList = activityManager
                .getRunningAppProcesses();

        if (runningProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcessInfoList) {
                final int importance = runningProcessInfo.importance;
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (runningProcessInfo.processName.equals(currentProcessName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Check if there is a network available
     *
     * 判断是否有可用的网络
     *
     * @param context 应用上下文
     *
     * @return true ： 有可用网络
     *         false ： 没有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is deprecated on newer API levels. A null result means no
            // network is active.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isConnected = networkInfo.isAvailable();
            }
        }

        return isConnected;
    }

    /**
     * Detect if the current page is vertical screen
     *
     * 检测当前页面是否竖屏
     *
     * @param context 应用上下文
     *
     * @return true 竖屏
     *         false 不是竖屏
     */
    public static boolean isPortrait(Context context) {
        // A null context is treated as portrait.
        if (context == null) return true;

        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Log hook, currently does nothing
     *
     * 日志输出，当前为空实现
     *
     * @param message 消息
     */
    public static void logMessage(String message) {
    }

    /**
     * Log hook, currently does nothing
     *
     * 日志输出，当前为空实现
     *
     * @param tag_label log label
     *
     * @param message 消息
     */
    public static void logTagged(String tag_label, String message) {
    }

    /**
     * normal exit method
     *
     * 正常结束方法
     *
     * @param isExitNormalOnMeetingRoom true: normal exit, false: abnormal exit
     */
    public static void setExitNormal(boolean isExitNormalOnMeetingRoom) {
        Log.info("MobileMeetingActivity", "isNormalExit() isNormal=" + isExitNormalOnMeetingRoom);
        // Prefers the cached login params and falls back to the persisted config. When neither
        // exists, nothing is saved. Every save also clears the force-login flag.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (loginParam == null) {
            loginParam = ConfConfig.getInstance().readLoginParam();
        }
        if (loginParam != null) {
            loginParam.isExitNormalOnMeetingRoom = isExitNormalOnMeetingRoom;
            loginParam.isForceLoginPaas = false;
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
            ConfDataContainer.getInstance().saveLoginParamFromCache();
        }
    }

    public static void dialPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            //后跟拨打电话号码
            Uri uri = Uri.parse("tel:" + phone);
            // NEW_TASK lets a non-Activity context start the dialer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, com.bravodex.meetingui.R.string.meetingui_call_phone_fail);
        }
    }

    /**
     * Pass in the View object to determine if the View object is empty and the current visibility
     *
     * 传入 view 对象，判断 view 对象是否为空和当前可见性
     *
     * @param view        是否为空的 view 对象
     * @param visibility View object's visibility
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view == null) return;

        // Only calls setVisibility when the value differs, so an unchanged value triggers no extra
        // view updates.
        int currentVisibility = view.getVisibility();
        if (currentVisibility != visibility) {
            view.setVisibility(visibility);
        }
    }

}
