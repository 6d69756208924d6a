/*
 * A main-thread Handler that skips messages and tasks once the Activity it is bound to is no
 * longer alive. The Activity is held only through a WeakReference. handleMessage is final and
 * forwards to onHandleMessage only when that reference passes isActivityUsable. Each post method
 * stamps the Task with the handler's current reference, so Task.run makes the same check at run
 * time. A null reference counts as usable, so the work still runs when no Activity is attached.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drabefen.log.Logger;

import java.lang.ref.WeakReference;

public class BaseUiHandler extends Handler {

    private static final String TAG = "BaseUiHandler";

    private WeakReference<Activity> activityReference;

    public BaseUiHandler(WeakReference<Activity> activityReference) {
        // Always uses the main looper, whatever thread builds the handler.
        super(Looper.getMainLooper());
        setActivityReference(activityReference);
    }

    /**
     * Same as setActivityReference, but without the null warning.
     */
    public void setAttachedActivity(WeakReference<Activity> activityReference) {
        this.activityReference = activityReference;
    }

    public void onHandleMessage(Message msg) {
        // sub classes should override this method for message-handling
    }

    /**
     * A task keeps the reference that was current when it was posted; a later setActivityReference
     * does not change tasks already queued.
     */
    public final boolean postAtFront(Task task) {
        return postAtFrontOfQueue(task.bindActivity(activityReference));
    }

    public final boolean postTaskAtTime(Task task, long uptimeMillis) {
        return postAtTime(task.bindActivity(activityReference), uptimeMillis);
    }

    public final boolean postAtTimeWithToken(Task task, Object token,
        long uptimeMillis) {
        return postAtTime(task.bindActivity(activityReference), token, uptimeMillis);
    }

    public final boolean postDelayedTask(Task task, long delayMillis) {
        return postDelayed(task.bindActivity(activityReference), delayMillis);
    }

    public final boolean postTask(Task task) {
        return post(task.bindActivity(activityReference));
    }

    private static boolean isActivityUsable(WeakReference<Activity> activityReference) {
        return activityReference == null || ActivityUtils.isActivityAlive(activityReference.get());
    }

    /**
     * Final Handler method, do not use it. Sub classes should override void {@link #onHandleMessage(Message) }
     */
    @Override
    public final void handleMessage(Message msg) {
        if (isActivityUsable(activityReference)) {
            onHandleMessage(msg);
        }
    }

    public void setActivityReference(WeakReference<Activity> activityReference) {
        if (activityReference == null) {
            Logger.warn(TAG, "the activityWeakReference is null!!!");
        }
        this.activityReference = activityReference;
    }

    /**
     * Subclasses implement onExecute; run is final so the liveness check cannot be skipped.
     */
    public static abstract class Task implements Runnable {

        private WeakReference<Activity> activityReference;

        Task bindActivity(WeakReference<Activity> activityRef) {
            this.activityReference = activityRef;
            return this;
        }

        @Override
        public final void run() {
            if (isActivityUsable(activityReference)) {
                onExecute();
            }
        }

        public abstract void onExecute();
    }
}
