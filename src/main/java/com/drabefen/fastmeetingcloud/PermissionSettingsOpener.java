package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where the user grants what was refused.
 */
public class PermissionSettingsOpener {

    private final Activity activity;

    public PermissionSettingsOpener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The "package" Uri with this app's package name opens the details page of this app, not the
     * list of apps. No new-task flag is needed because an activity starts it.
     */
    public void open() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
