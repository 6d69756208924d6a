/*
 * Goes to the foreground as soon as it is created, first building its low-importance notification
 * and, from Android 8, the channel that notification needs. Tapping the notification opens the
 * app's launcher activity. The sticky start mode asks the system to recreate the service after the
 * process is killed, and binding is refused.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.drabefen.fastmeetingcloud.R;

/**
 * Foreground service that StartUpActivity starts once the privacy policy is agreed; its
 * notification keeps the process alive while the app is in the background.
 */
public class CoreService extends Service {
    private static final String CHANNEL_ID = "core_service";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started as foreground must call startForeground soon after it starts, so this
        // runs in onCreate, before any start command is handled.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private Notification buildNotification() {
        // Notification channels exist only from Android 8. Creating a channel again with the same
        // id does no harm, so this runs on every create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.core_service_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Newer Android versions require an explicit mutability flag on a PendingIntent; this one
        // is immutable.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.core_service_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.core_service_running))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service only runs when started.
        return null;
    }
}
