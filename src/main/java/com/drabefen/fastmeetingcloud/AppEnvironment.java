/*
 * Holds the process-wide Application and tracks the Activity most recently created or started,
 * through lifecycle callbacks that init registers. The single instance exists from class load, but
 * init must run first. Before it, getApplication and getContext return null, getCurrentContext
 * returns null while no Activity is tracked, and getApplicationContext throws. The tracked
 * Activity is cleared only when that same Activity is destroyed.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.drabefen.manager.util.ScreenDeskUtil;

public class AppEnvironment {

    private static AppEnvironment sAppEnv = new AppEnvironment();

    private Application application;

    private Activity currentActivity;

    /**
     * Any Activity that is created or started becomes current; resume, pause and stop events leave
     * the tracked one unchanged.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: going back from B to A restarts A and makes it current, so B's later
            // destroy leaves A tracked.
            if (currentActivity == null || currentActivity != activity) {
                currentActivity = activity;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the tracked Activity clears the field; destroying an Activity in the background
            // does not.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return sAppEnv;
    }

    public void init(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Also hands the Application to ScreenDeskUtil, so init wires both listeners in one call.
        ScreenDeskUtil.registerActivityLifecycle(this.application);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    /** The tracked Activity, or the Application while none is tracked. */
    public Context getCurrentContext() {
        // Reads the field once, so the null check and the returned value see the same Activity.
        Activity activity = currentActivity;
        return activity != null ? activity : application;
    }

    public Context getApplicationContext() {
        if (application == null) {
            throw new NullPointerException("set application first");
        }
        return application.getApplicationContext();
    }

    public Activity getCurrentActivity() {
        Activity currentActivity = this.currentActivity;
        return currentActivity != null ? currentActivity : null;
    }

    public boolean isCurrentActivityOf(Class<? extends Activity> clazz) {
        Activity currentActivity = this.currentActivity;
        // Needs an exact class match: a subclass of clazz returns false, as does having no tracked
        // Activity.
        return currentActivity == null ? false : currentActivity.getClass() == clazz;
    }
}
