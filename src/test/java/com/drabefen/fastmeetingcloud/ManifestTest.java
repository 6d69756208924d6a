/*
 * Reads the manifest through Robolectric's PackageManager. The launch intent must point to
 * StartUpActivity. The custom report action, limited to the app's package, must resolve to exactly
 * one activity, ReportActivity.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherAndImplicitReportActionResolve() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.drabefen.fastmeetingcloud.activity.StartUpActivity", launch.getComponent().getClassName());

        Intent report = new Intent("com.drabefen.fastmeetingcloud.reportActivity");
        // Setting the package limits the query to this app, so an activity elsewhere that declares
        // the same action cannot change the count of one.
        report.setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(report, 0);
        assertEquals(1, found.size());
        assertEquals("com.drabefen.fastmeetingcloud.activity.ReportActivity", found.get(0).activityInfo.name);
    }
}
