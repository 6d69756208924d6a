package com.drabefen.fastmeetingcloud.model;

import android.content.Context;

/**
 * Created once at start-up with the application context; its callers use nothing more of it.
 */
public class LayoutSupportManager {
    private final Context context;

    public LayoutSupportManager(Context context) {
        // The application context outlives any screen, so holding it keeps no activity alive.
        this.context = context.getApplicationContext();
    }
}
