/*
 * Short toasts for callers that have no Context. Each overload passes null as the Context and
 * LENGTH_SHORT to ToastUtils2. Resource ids go to toastRes and strings go to toast; overloads
 * differ only in name.
 */
package com.drabefen.fastmeetingcloud;

import android.widget.Toast;

/** Short toasts on the application's Context (see ToastUtils2). */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(int resId) {
        // The null Context leaves it to ToastUtils2 to choose which Context shows the toast.
        ToastUtils2.toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        ToastUtils2.toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        ToastUtils2.toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        ToastUtils2.toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        ToastUtils2.toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        ToastUtils2.toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String text) {
        ToastUtils2.toast(null, text, Toast.LENGTH_SHORT);
    }
}
