/*
 * Builds Android notifications that share one high-importance channel and that open the calling
 * component's class when tapped. createOngoingNotification returns a sticky notification without
 * posting it, so the caller has to show it. showAlertNotification builds a notification that
 * clears itself when tapped and posts it under id 106, which cancelAlertNotification removes. Both
 * builders repeat the same channel setup and tap intent.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

public class NotificationHelper2 {

    public static Notification createOngoingNotification(Context context, int largeIconRes, int smallIconRes, String title, String text) {
        Notification.Builder builder = new Notification.Builder(context);

        // From Android O a notification needs a channel; calling createNotificationChannel again
        // with the same id does not add a second channel, so repeating it on every call is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.drabefen.fastmeetingcloud.share.screen",
                    "FastMeetingCloud", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            builder.setChannelId("com.drabefen.fastmeetingcloud.share.screen");
        }

        // The tap intent names the context's own class, so that component is what reopens; the
        // MAIN and LAUNCHER pair and these flags bring an existing task or activity forward
        // instead of stacking a new copy.
        Intent resumeIntent = new Intent(context, context.getClass());
        resumeIntent.setAction(Intent.ACTION_MAIN);
        resumeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // setOngoing keeps it from being swiped away; both helpers use request code 0, so for the
        // same target class they resolve to one PendingIntent, which FLAG_UPDATE_CURRENT
        // refreshes.
        return builder.setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIconRes)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setContentIntent(PendingIntent.getActivity(context, 0, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    public static void showAlertNotification(Context context, int largeIconRes, int smallIconRes, String title, String text) {
        Notification.Builder builder = new Notification.Builder(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.drabefen.fastmeetingcloud.share.screen",
                    "FastMeetingCloud", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder.setChannelId("com.drabefen.fastmeetingcloud.share.screen");
        }

        Intent resumeIntent = new Intent(context, context.getClass());
        resumeIntent.setAction(Intent.ACTION_MAIN);
        resumeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Unlike the ongoing notification, this one clears itself when tapped and adds vibration
        // and lights to the default sound.
        Notification notification = builder.setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIconRes)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setContentIntent(PendingIntent.getActivity(context, 0, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means a new alert replaces the previous one instead of stacking, and
        // cancelAlertNotification relies on the same value.
        int id = 106;
        notificationManager.notify(id, notification);
    }

    public static void cancelAlertNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(106);
    }
}
