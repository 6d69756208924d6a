/*
 * Static helpers that read the default locale, the installed package's label and version, and the
 * system's process and task lists. The two locale methods use the same mapping and differ only in
 * the separator, so a change to the mapping must be made in both. Each package lookup goes through
 * the application context held by AppEnvironment, which must be ready before these methods are
 * called. A failed lookup is printed and turned into a fallback value rather than thrown.
 * bringAppToFront builds on isAppInForeground and only scans tasks when that check returns false.
 */
package com.drabefen.fastmeetingcloud;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Locale;

public class AppUtils {

    private static final String LOG_TAG = "AppUtils";

    /**
     * 获取语言标签（zh-cn、zh-tw 或 en-us）
     */
    public static String getLanguageTag() {

        String language;
        Locale locale = Locale.getDefault();
        String localeStr = locale.getLanguage();
        // Only the country code is lowercased before it is compared with "cn". Example: zh_CN
        // gives "zh-cn", and zh_HK gives "zh-tw". A plain zh locale with no country also gives
        // "zh-tw", because its empty country is not "cn". fr_FR gives "en-us".
        String country = locale.getCountry().toLowerCase(Locale.CHINA);
        if (localeStr.equals("zh")) {
            if (country.equals("cn")) {
                language = "zh-cn";
            } else {
                // 非大陆地区的中文使用繁体
                language = "zh-tw";
            }
        } else {
            // 其他语言一律默认使用美国英语
            language = "en-us";
        }
        return language;
    }

    /**
     * 获取语言代码（zh_cn、zh_tw 或 en_us）
     */
    public static String getLocaleCode() {

        String language;
        Locale locale = Locale.getDefault();
        String localeStr = locale.getLanguage();
        // Same mapping as getLanguageTag, but joined with underscores: zh_CN gives "zh_cn", zh_TW
        // gives "zh_tw" and ja_JP gives "en_us".
        String country = locale.getCountry().toLowerCase(Locale.CHINA);
        if (localeStr.equals("zh")) {
            if (country.equals("cn")) {
                language = "zh_cn";
            } else {
                // 非大陆地区的中文使用繁体
                language = "zh_tw";
            }
        } else {
            // 其他语言一律默认使用美国英语
            language = "en_us";
        }
        return language;
    }


    /**
     * 获取application名字
     */
    public static String getAppName() {
        try {
            Context ctx = AppEnvironment.getInstance().getContext().getApplicationContext();
            PackageManager packageManager = ctx.getPackageManager();
            // loadLabel returns a CharSequence, which toString turns into a String. When the
            // package can't be found, control falls through to the null return, so callers must
            // handle null.
            return packageManager.getApplicationInfo(ctx.getPackageName(), 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 application 版本代码
     */
    public static int getVersionCode() {
        try {
            Context ctx = AppEnvironment.getInstance().getContext().getApplicationContext();
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            // This reads the int versionCode field of PackageInfo. If the lookup fails, the method
            // returns 0 instead.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取 application 版本信息
     */
    public static String getVersionName() {
        try {
            Context ctx = AppEnvironment.getInstance().getContext().getApplicationContext();
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Unlike getAppName, a failed lookup here yields an empty string rather than null.
        return "";
    }

    /**
     * 判断当前app是否处于前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        // A process counts only if it has foreground importance and its name equals this app's
        // main process name from ApplicationInfo. A foreground process of another app is skipped,
        // and so is a background process of this app.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将当前app置于前台
     */
    @SuppressWarnings("deprecation")
    public static void bringAppToFront(Context context) {
        if (!isAppInForeground(context)) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 100 running tasks. The first task whose top activity belongs to this
            // package is moved to the front, and the method stops there. If no task matches,
            // nothing happens. The flags argument 0 requests no extra move options.
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
                if (appProcess.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(appProcess.id, 0);
                    return;
                }
            }
        }
    }
}
