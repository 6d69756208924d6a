/*
 * Shares plain text through Android's ACTION_SEND in three ways. shareSys lets the system pick any
 * handler. shareIntent looks up the share activities, and only if a package or class name contains
 * com.android.mms does it pin the intent to that package and open a chooser. filterShareWay builds
 * an explicit intent for each resolved activity, skips packages containing a SHARE_APPS_LIST
 * entry, and offers the rest in one chooser. The last two return without showing anything when no
 * target qualifies.
 */
package com.bravodex.meetingui.utils;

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

public class SysShareUtil {

    public static final String MMS = "com.android.mms";

    /**
     * Package fragments matched by substring in isInFilterList; any resolved package containing
     * one is left out of filterShareWay's chooser.
     */
    public static final String[] SHARE_APPS_LIST = {
            MMS,
    };

    public static void shareSys(Context activity, String text) {
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, text);
        textIntent.setType("text/plain");
        // Started without a chooser, and ActivityNotFoundException is not caught here, so at least
        // one text/plain handler is expected to exist.
        activity.startActivity(textIntent);
    }


    public static void shareIntent(Context context, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        // Flag 0 lists every activity that answers ACTION_SEND with text/plain.
        List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
        if (!matches.isEmpty()) {
            boolean found = false;
            for (ResolveInfo info : matches) {
                // Lowercased names are tested by substring. The first activity whose package or
                // class contains com.android.mms wins, and only then is the text attached.
                if (info.activityInfo.packageName.toLowerCase().contains(MMS) ||
                        info.activityInfo.name.toLowerCase().contains(MMS)) {
                    // 设置要分享的内容
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            // setPackage limits the chooser to that one app's activities; "share title" is shown
            // as the chooser title.
            Intent it = Intent.createChooser(shareIntent, "share title");
            context.startActivity(it);
        }


    }


    public static void filterShareWay(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");//分享的类型（纯文本）
        PackageManager packageManager = context.getPackageManager();
        //获得包含特定过滤器的Activity信息
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resolveInfos) {
                ActivityInfo activityInfo = info.activityInfo;

                // Activities rejected by isInFilterList are skipped, which means those in packages
                // containing a SHARE_APPS_LIST entry.
                if (!isInFilterList(activityInfo.packageName, activityInfo.name)) {
                    continue;
                }
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");//设置分享内容的类型
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);//添加分享内容
                // An explicit component makes each intent open exactly that activity.
                targetedShareIntent.setComponent(new ComponentName(activityInfo.packageName,
                        activityInfo.name));
                targetedShareIntents.add(targetedShareIntent);
            }
            if (targetedShareIntents.size() == 0) {
                return;

            }
            // createChooser takes a single target. The first intent becomes that target and the
            // rest go into EXTRA_INITIAL_INTENTS, so three candidates give one target plus two
            // initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                    "share title");
            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));
            try {
                context.startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true to keep an activity. It returns false for null names or when the package
     * contains any listed fragment; the class name is only checked for null.
     */
    private static boolean isInFilterList(String packageName, String name) {
        if (packageName == null || name == null) {
            return false;
        }

        for (int i = 0; i < SHARE_APPS_LIST.length; i++) {
            if (packageName.contains(SHARE_APPS_LIST[i])) {
                return false;
            }
        }
        return true;
    }
}
