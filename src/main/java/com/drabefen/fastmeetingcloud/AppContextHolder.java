package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Eagerly created singleton; getContext returns null until setContext has been called.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Application getApplication() {
        return (Application) context.getApplicationContext();
    }

    /** The top screen of ActivityManager2's stack, or null. */
    public Activity getCurrentActivity() {
        return ActivityManager2.getInstance().getTopActivity();
    }

    /**
     * True while an activity of exactly this class is on ActivityManager2's stack (the screens
     * that register there).
     */
    public boolean containsActivity(Class<? extends Activity> activityClass) {
        return ActivityManager2.getInstance().findActivity(activityClass) != null;
    }
}
