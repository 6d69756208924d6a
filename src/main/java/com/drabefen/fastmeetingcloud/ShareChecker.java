/*
 * Reports low memory when the system flags it or when available memory, in whole MiB, is below
 * 200; for example 150 MiB returns true.
 */
package com.drabefen.fastmeetingcloud;

import android.app.ActivityManager;
import android.content.Context;

public class ShareChecker {

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        long availableMem = mi.availMem / 1024 / 1024;
        return availableMem < 200 || mi.lowMemory;
    }

}
