/*
 * Reports whether a package is installed by asking the PackageManager for its info. An empty or
 * null name returns false without a lookup. Any exception is printed and also yields false.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class PackageUtil {

    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null != info;
    }

}
