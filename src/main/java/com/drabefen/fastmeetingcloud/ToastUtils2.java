/*
 * Shows Android toasts through many alias entry points that all lead into toast() or toastRes(),
 * with LENGTH_SHORT everywhere except showLong. A null Context falls back to the one from
 * AppEnvironment. A null text, or no context from either source, drops the toast without error. On
 * the main thread the toast is shown at once; from any other thread it is posted to MAIN.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts under the names the screens call. Without a Context the application's (AppEnvironment)
 * is used; a call off the main thread is posted to it.
 */
public final class ToastUtils2 {

    /**
     * Bound to the main looper, so a Runnable posted from a worker thread shows its toast on the
     * UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * All members are static; no instance is ever made.
     */
    private ToastUtils2() {
    }

    /**
     * The resolved context is held in a final local so the posted lambda can capture it.
     */
    static void toast(Context context, CharSequence text, int duration) {
        final Context ctx = context != null ? context : AppEnvironment.getInstance().getContext();
        if (ctx == null || text == null) {
            return;
        }
        // Comparing loopers identifies the main thread; a thread with no looper gets null here and
        // takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(ctx, text, duration).show());
        }
    }

    /**
     * The string is resolved on the calling thread, before toast() decides whether to post.
     * toast() then receives a non-null ctx and does not look up the application context again.
     */
    static void toastRes(Context context, int resId, int duration) {
        Context ctx = context != null ? context : AppEnvironment.getInstance().getContext();
        if (ctx != null) {
            toast(ctx, ctx.getString(resId), duration);
        }
    }

    public static void showToast(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRes(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showContextToast(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastWithContext(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    /**
     * Always posts, even from the main thread, so the toast appears after the current main-thread
     * work. The context is read now; if it is null, toastRes falls back to AppEnvironment again
     * when the post runs.
     */
    public static void postShort(int resId) {
        Context ctx = AppEnvironment.getInstance().getContext();
        MAIN.post(() -> toastRes(ctx, resId, Toast.LENGTH_SHORT));
    }

    /**
     * The only entry point that uses LENGTH_LONG.
     */
    public static void showLong(String text) {
        toast(null, text, Toast.LENGTH_LONG);
    }

    public static void showToastRes(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextRes(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToastText(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }
}
