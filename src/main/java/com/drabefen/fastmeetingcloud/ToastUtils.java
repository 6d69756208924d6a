/*
 * Short toasts shown on the caller's Context. Each method passes that Context and LENGTH_SHORT on
 * to ToastUtils2. Resource-id methods go to toastRes and string methods go to toast; methods
 * taking the same argument types differ only in name.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.widget.Toast;

/** Short toasts on a given Context, for the meeting screens (see ToastUtils2). */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        // The Context is passed on as given; this class adds no check for a null Context.
        ToastUtils2.toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils2.toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        ToastUtils2.toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, String text) {
        ToastUtils2.toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        ToastUtils2.toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        ToastUtils2.toast(context, text, Toast.LENGTH_SHORT);
    }
}
