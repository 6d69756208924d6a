/*
 * Creates CoreService under Robolectric and inspects the notification given to startForeground. It
 * must be ongoing and on the core_service channel, which must be registered with
 * NotificationManager. Its content intent must open StartUpActivity.
 */
package com.drabefen.fastmeetingcloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The foreground service the start launches: it runs in the foreground with an ongoing notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void startsInTheForegroundWithItsNotification() {
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // FLAG_ONGOING_EVENT is one bit of flags, so it is tested with a mask; other flags may be
        // set as well.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("core_service", notification.getChannelId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("core_service"));
        // Robolectric's PendingIntent shadow keeps the intent the PendingIntent was made from,
        // which is how the target class is read back.
        assertEquals("com.drabefen.fastmeetingcloud.activity.StartUpActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
