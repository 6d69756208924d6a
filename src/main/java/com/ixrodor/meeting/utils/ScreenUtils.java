/*
 * Screen helpers for screen sharing. They build an ongoing notification, pick a capture size
 * scaled to a quality level, and read the full physical display size. They also classify tablets
 * by screen layout and launch the system screen-capture consent screen. captureSize and the
 * side-length helpers all go through getRealMetrics, so they all get zero sizes when no
 * WindowManager is available.
 */
package com.ixrodor.meeting.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.annotation.VideoQuality;

/**
 * A tool class for screen
 */

public class ScreenUtils {

    /**
     * Notification channel id that buildNotify registers on Android O and later; the builder is
     * bound to the same id.
     */
    public static final String CHANNELID = "com.drabefen.fastmeetingcloud.share.screen";

    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static Notification buildNotify(Context context,
                                           int largeIcon,
                                           int smallIcon,
                                           String title,
                                           String content) {
        Notification.Builder builder = new Notification.Builder(context);
        // Channels exist only from Android O, and the channel is created with high importance on
        // every call. On older versions the setPriority call below governs how the notification is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNELID, "FastMeetingCloud", importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(CHANNELID);
        }

        // 指定要启动的 Activity 为桌面启动的 Activity
        Intent intent = new Intent(context, context.getClass());
        // The intent targets the class of the given context, so tapping the notification opens
        // that component. The launcher action and reorder flag bring its existing task forward.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // setOngoing stops the user from swiping the notification away. The large icon is decoded
        // from its resource id on every call.
        return builder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIcon)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    public static Size captureSize(Context context,
                                   @VideoQuality int quality) {
        DisplayMetrics displayMetrics = getRealMetrics(context);
        int captureWidth;
        int captureHeight;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Quality 1 selects a 1280/720 bound and any other value selects 1920/1080. If the short
        // side exceeds the short bound, both sides scale so the short side equals it; otherwise
        // the long side is capped at the long bound. Division is integer, so fractions are
        // dropped.
        if (width > height) {
            // 设置最长边
            int maxSide = (quality == 1) ? 1280 : 1920;
            int minSide = (quality == 1) ? 720 : 1080;

            if (height > minSide) {
                // Landscape example at quality 1: 2400x1080 has height 1080 > 720, so width
                // becomes 2400*720/1080 = 1600 and the result is 1600x720.
                captureWidth = width * minSide / height;
                captureHeight = minSide;
            } else {
                if (width > maxSide) {
                    captureWidth = maxSide;
                    captureHeight = height * maxSide / width;
                } else {
                    captureWidth = width;
                    captureHeight = height;
                }
            }
        } else {
            // 设置最长边
            int maxSide = (quality == 1) ? 1280 : 1920;
            int minSide = (quality == 1) ? 720 : 1080;

            // Portrait or square example at another quality: 1080x2400 has width 1080, which is
            // not above 1080, and height 2400 > 1920. So width becomes 1080*1920/2400 = 864 and
            // the result is 864x1920.
            if (width > minSide) {
                captureWidth = minSide;
                captureHeight = height * minSide / width;
            } else {
                if (height > maxSide) {
                    captureWidth = width * maxSide / height;
                    captureHeight = maxSide;
                } else {
                    captureWidth = width;
                    captureHeight = height;
                }
            }
        }
        return new Size(captureWidth, captureHeight);
    }

    /**
     * 获取屏幕的真实分辨率
     *
     * @param context 上下文
     * @return 返回屏幕的 width 和 height
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no WindowManager the metrics stay at their zero defaults, so callers see 0 for both
        // width and height.
        if (wm == null) {
            return dm;
        }

        // getRealMetrics reports the full display including system bars, unlike getMetrics.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * 获取手机屏幕的长边的长度
     *
     * @param context 上下文
     * @return 手机屏幕的长边的长度
     */
    public static int getScreenRealLongSideLength(Context context) {
        DisplayMetrics dm = getRealMetrics(context);
        return Math.max(dm.heightPixels, dm.widthPixels);
    }

    /**
     * 获取手机屏幕的短边的长度
     *
     * @param context 上下文
     * @return 手机屏幕的短边的长度
     */
    public static int getScreenRealShortSideLength(Context context) {
        DisplayMetrics dm = getRealMetrics(context);
        return Math.min(dm.heightPixels, dm.widthPixels);
    }

    public static boolean isTabletDevice(Context context) {
        // Returns true for the large and xlarge size classes, because the masked size value is
        // compared as a number.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 申请屏幕录制权限
     *
     * @param activity 父对象
     * @return {@code true} 申请成功 {@code false} 申请失败
     */
    public static boolean requestScreenCapturePermission(@NonNull Activity activity, int requestCode) {
        // A return of true means only that the consent screen was started; the user's choice comes
        // back through onActivityResult with requestCode. If the service is missing, the method
        // returns false without starting anything.
        Object mediaProjectionManager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager == null) {
            return false;
        }
        Intent captureIntent = ((MediaProjectionManager) mediaProjectionManager).createScreenCaptureIntent();
        activity.startActivityForResult(captureIntent, requestCode);
        return true;
    }

}
