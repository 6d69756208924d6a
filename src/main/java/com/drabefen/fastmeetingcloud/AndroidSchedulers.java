package com.drabefen.fastmeetingcloud;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {
    /**
     * The plugin hook runs once when the class loads. The holder class delays creating the
     * main-looper handler until the callable is invoked.
     */
    private static final RxScheduler mainThread = SchedulerPlugins.initMainThreadScheduler(new Callable<RxScheduler>() {
        @Override
        public RxScheduler call() throws Exception {
            return MainThreadHolder.scheduler;
        }
    });

    private static final class MainThreadHolder {
        static final RxScheduler scheduler = new LooperHandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

    private AndroidSchedulers() {
        throw new AssertionError("No instances.");
    }

    public static RxScheduler from(Looper looper) {
        return from(looper, false);
    }

    @SuppressLint({"NewApi"})
    public static RxScheduler from(Looper looper, boolean z) {
        if (looper != null) {
            int i = Build.VERSION.SDK_INT;
            // Probe whether asynchronous messages are supported on older API levels
            if (z && i < 22) {
                // A throwaway message is used only to test setAsynchronous and is recycled
                // afterwards.
                Message obtain = Message.obtain();
                try {
                    obtain.setAsynchronous(true);
                } catch (NoSuchMethodError unused) {
                    // Platforms without the method fall back to synchronous messages.
                    z = false;
                }
                obtain.recycle();
            }
            return new LooperHandlerScheduler(new Handler(looper), z);
        }
        throw new NullPointerException("looper == null");
    }

    public static RxScheduler mainThreadScheduler() {
        return SchedulerPlugins.onMainThreadScheduler(mainThread);
    }
}
