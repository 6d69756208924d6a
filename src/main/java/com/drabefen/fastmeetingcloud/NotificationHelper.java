/*
 * Posts and cancels one high-priority notification that, when tapped, brings the caller's activity
 * back to the front. The context is held weakly, so the methods that need it do nothing, or return
 * false, once it has been collected. Callers set title, content, icon and id through chained
 * setters and then call show; cancel removes the notification under the current id. show posts
 * nothing unless the context is an Activity, because only then is a content intent built.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.lang.ref.WeakReference;

public class NotificationHelper {

    /**
     * Held weakly so the helper does not keep an Activity alive after it finishes.
     */
    private WeakReference<Context> contextRef;

    /**
     * Default id shared by show() and cancel(), so cancel() removes what show() posted unless
     * the id changes in between.
     */
    private int notificationId = 123;

    /**
     * Fixed channel id; on Android 8.0 and later, show creates the channel under it and uses the
     * context's class name as the channel name.
     */
    private static final String channelId = "CHANNEL_ID";

    private String content;

    private String title;

    /**
     * 小图标
     */
    private int iconRes;

    public NotificationHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 点击之后启动的页面
     */
    private PendingIntent buildContentIntent() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // Only an Activity context yields an intent: a launcher entry for that same activity
        // class, where REORDER_TO_FRONT brings an existing instance forward instead of stacking a
        // new one.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, context.getClass());
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent and
            // refresh its contents.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return null;
    }

    /**
     * 取消显示所有通知消息
     */
    public void cancelAll() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * 取消显示该通知
     */
    public void cancel() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    /**
     * 是否锁屏
     *
     * @return true表示锁屏
     */
    public boolean isScreenLocked() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        // Returns false when the context is gone, so callers cannot tell that case apart from an
        // unlocked screen.
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /**
     * Starts the activity through the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added.
     */
    public void launchActivityByName(Context context, String className) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        try {
            intent.setComponent(new ComponentName(context, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Each setter returns this, so calls can be chained before show.
     */
    public NotificationHelper setContent(String content) {
        this.content = content;
        return this;
    }

    public NotificationHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationHelper setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationHelper setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * 显示通知
     */
    public void show() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Without a content intent, which only an Activity context produces, nothing is posted.
        PendingIntent contentIntent = buildContentIntent();
        if (contentIntent == null) {
            return;
        }

        // Both the title and the content text are passed to the builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)//表示在锁屏上是否可见
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                //设置提示音
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                //设置时间戳
                .setWhen(System.currentTimeMillis())
                //设置优先级
                .setPriority(NotificationCompat.PRIORITY_MAX)
                //设置分类
                .setCategory(NotificationCompat.CATEGORY_CALL);

        // setAutoCancel removes the notification on tap; PRIORITY_MAX and CATEGORY_CALL make it
        // prominent below Android 8.0, where the channel importance takes over instead.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // 8.0之上 创建通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again does not fail, so this runs on every show.
            NotificationChannel channel = new NotificationChannel(
                    channelId, context.getClass().getName(), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Posting again under the same id replaces the earlier notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, builder.build());
    }


}
