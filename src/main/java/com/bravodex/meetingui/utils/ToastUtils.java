package com.bravodex.meetingui.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the meeting UI utilities (BitmapUtil). */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Toast needs a thread with a Looper, normally the main thread.
     */
    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
