package com.drabefen.fastmeetingcloud;

import android.content.Context;

/**
 * The product named in crash logs: the app's package as its id, its label as its name.
 */
public final class ProductUtil {

    private ProductUtil() {
    }

    /**
     * Both methods return "" rather than null while AppEnvironment holds no context.
     */
    public static String getProductId() {
        Context context = AppEnvironment.getInstance().getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getProductName() {
        Context context = AppEnvironment.getInstance().getAppContext();
        // loadLabel returns a CharSequence. String.valueOf turns it into plain text for the log.
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
