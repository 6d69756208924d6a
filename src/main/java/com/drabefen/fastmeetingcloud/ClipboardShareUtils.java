/*
 * Builds share intents for plain text and launches them, two of them through the system chooser.
 * shareTextExcludingMms asks the PackageManager for every activity that accepts ACTION_SEND
 * text/plain, drops those whose package name contains the MMS package, and makes one explicit
 * intent for each activity left. shareTextToMms keeps only the first MMS match and limits the
 * chooser to that package. shareText sends one implicit intent with no filtering. Both filtered
 * methods do nothing when no activity qualifies.
 */
package com.drabefen.fastmeetingcloud;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClipboardShareUtils {

    /**
     * Package name matched as a substring by both filtered methods; MMS_PACKAGES lists every
     * package that isAllowedPackage rejects.
     */
    public static final String MMS_PACKAGE = "com.android.mms";
    public static final String[] MMS_PACKAGES = {MMS_PACKAGE};

    public static void shareTextExcludingMms(Context context, String data) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager packageManager = context.getPackageManager();
        // The probe intent carries no text; it only finds which activities handle text/plain
        // sends.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(shareIntent, 0);
        if (!resolveInfoList.isEmpty()) {
            List<Intent> newIntents = new ArrayList<>();
            for (ResolveInfo resolveInfo : resolveInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (isAllowedPackage(activityInfo.packageName, activityInfo.name)) {
                    Intent targetedIntent = new Intent(Intent.ACTION_SEND);
                    targetedIntent.setType("text/plain");
                    targetedIntent.putExtra(Intent.EXTRA_TEXT, data);
                    // Setting the component makes each intent explicit, so the chooser offers
                    // exactly the activity that passed the filter.
                    targetedIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    newIntents.add(targetedIntent);
                }
            }
            if (newIntents.size() != 0) {
                // The first allowed intent becomes the chooser's main target and is removed from
                // the list so it is not offered twice; the rest go in as EXTRA_INITIAL_INTENTS.
                // With only one allowed activity the extra is an empty array.
                Intent chooserIntent = Intent.createChooser(newIntents.remove(0), "share title");
                if (chooserIntent == null) {
                    return;
                }
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, newIntents.toArray(new Parcelable[0]));
                try {
                    context.startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rejects an activity when either name is null, or when its package name contains any
     * MMS_PACKAGES entry as a case-sensitive substring; for example "com.android.mms.service" is
     * rejected. resName is only checked for null.
     */
    private static boolean isAllowedPackage(String resPackageName, String resName) {
        if (resPackageName == null || resName == null) {
            return false;
        }

        for (int i = 0; i < MMS_PACKAGES.length; i++) {
            if (resPackageName.contains(MMS_PACKAGES[i])) {
                return false;
            }
        }
        return true;
    }

    public static void shareTextToMms(Context context, String data) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(shareIntent, 0);
        if (!resolveInfoList.isEmpty()) {
            boolean containsmms = false;
            // Matches case-insensitively on either the package or the activity class name and
            // stops at the first hit, so only one MMS app is targeted even when several match.
            for (ResolveInfo resolveInfo : resolveInfoList) {
                // com.android.mms 短信APP
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(MMS_PACKAGE) ||
                        resolveInfo.activityInfo.name.toLowerCase().contains(MMS_PACKAGE)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                    // setPackage limits the chooser to activities of the matched package.
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    containsmms = true;
                    break;
                }
            }
            if (!containsmms) {
                return;
            }
            Intent chooserIntent = Intent.createChooser(shareIntent, "share title");
            context.startActivity(chooserIntent);
        }
    }

    public static void shareText(Context context, String data) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, data);
        shareIntent.setType("text/plain");
        // Any text/plain handler may receive this intent; no filtering or chooser wrapping is
        // applied.
        context.startActivity(shareIntent);
    }
}
