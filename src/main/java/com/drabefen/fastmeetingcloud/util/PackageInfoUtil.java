/*
 * Reports whether a package is installed: an empty name is false at once, and an exception from
 * the package manager lookup, such as NameNotFoundException for a missing package, also gives
 * false.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class PackageInfoUtil {

    public static boolean isPackageExist(Context context, String pakName) {
        if (TextUtils.isEmpty(pakName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pakName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
