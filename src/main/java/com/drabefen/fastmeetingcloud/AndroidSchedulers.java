/*
 * Builds RxJava schedulers tied to Android loopers: one shared scheduler for the main looper, and
 * a new one on demand for any other looper. The main-thread scheduler is created once through a
 * holder class. RxAndroidPlugins sees it both when it is created and on every lookup, so plugin
 * hooks can replace it.
 */
package com.drabefen.fastmeetingcloud;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import java.util.concurrent.Callable;

public final class AndroidSchedulers {
    /**
     * The plugins receive a callable, so the holder class loads only when the initial scheduler is
     * first requested.
     */
    private static final Scheduler mainThread = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainThreadHolder.scheduler;
        }
    });

    private static final class MainThreadHolder {
        static final Scheduler scheduler = new LooperHandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

    private AndroidSchedulers() {
        throw new AssertionError("No instances.");
    }

    public static Scheduler from(Looper looper) {
        return from(looper, false);
    }

    @SuppressLint({"NewApi"})
    public static Scheduler from(Looper looper, boolean async) {
        if (looper != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Probe whether asynchronous messages are supported on older API levels
            if (async && sdkInt < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Message message = Message.obtain();
                try {
                    message.setAsynchronous(true);
                } catch (NoSuchMethodError unused) {
                    // The setter is missing on this platform, so the scheduler falls back to
                    // synchronous messages.
                    async = false;
                }
                // The probe message serves only for the check, so it goes back to the pool.
                message.recycle();
            }
            return new LooperHandlerScheduler(new Handler(looper), async);
        }
        throw new NullPointerException("looper == null");
    }

    public static Scheduler mainThreadScheduler() {
        return RxAndroidPlugins.onMainThreadScheduler(mainThread);
    }
}
