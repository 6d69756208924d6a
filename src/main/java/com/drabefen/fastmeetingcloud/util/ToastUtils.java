/*
 * Shows short toasts on AppEnvironment's context, so callers need no Context of their own. The
 * resource-id overload resolves the string and then delegates to the text overload.
 */
package com.drabefen.fastmeetingcloud.util;

import android.widget.Toast;

import com.drabefen.fastmeetingcloud.AppEnvironment;

/** Short toasts on the application's Context. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void shortToast(int resId) {
        shortToast(AppEnvironment.getInstance().getContext().getString(resId));
    }

    public static void shortToast(String text) {
        Toast.makeText(AppEnvironment.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
