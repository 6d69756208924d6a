/*
 * Builds a Handler bound to the looper of a newly started HandlerThread, so work posted to it runs
 * on that thread rather than the main thread. quitHandler drops this handler's queued work, then
 * stops the looper.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 运行在独立后台线程上的处理者
 * <p>
 * A handler that runs on its own background thread
 */
public class MainThreadHandler extends Handler {

    private MainThreadHandler(Looper looper) {
        super(looper);
    }

    public static MainThreadHandler create() {
        AtomicReference<MainThreadHandler> atomicReference = new AtomicReference<>();
        // 开启子线程
        // open child thread
        HandlerThread handlerThread = new HandlerThread("BackgroundHandler");
        // The thread must be started before getLooper, which blocks until the thread's looper is
        // ready.
        handlerThread.start();
        atomicReference.set(new MainThreadHandler(handlerThread.getLooper()));
        return atomicReference.get();
    }

    public void quitHandler() {
        this.removeCallbacksAndMessages(null);
        Looper looper = this.getLooper();
        if (null == looper) {
            return;
        }
        // quitSafely stops the looper once messages already due have been handled, and then the
        // thread's run ends.
        looper.quitSafely();
    }

}
