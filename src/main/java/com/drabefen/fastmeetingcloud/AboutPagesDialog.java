/*
 * A dialog that inflates the about layout once. On each refresh it looks up the app's version name
 * through the package manager and writes it into the version text.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * The About page of the meeting screen's settings (IExternalHolder.openAboutPages): the app's
 * version, read again on each refresh.
 */
public class AboutPagesDialog extends BaseCancelableDialog {
    private final TextView versionTextView;

    public AboutPagesDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setContentView(R.layout.about_setting);
        versionTextView = findViewById(R.id.tv_version);
    }

    public void refresh() {
        // Because the text starts empty, a failed lookup clears the field instead of keeping a
        // version shown earlier.
        String currentVersion = "";
        try {
            currentVersion = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTextView.setText(currentVersion);
    }
}
