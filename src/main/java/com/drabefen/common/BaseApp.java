package com.drabefen.common;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;

/** The running application, for code of the common module that has no Context of its own. */
public final class BaseApp {

    private BaseApp() {
    }

    public static Context getInstance() {
        // Returns whatever Context AppEnvironment holds; use it only once that has been set.
        return AppEnvironment.getInstance().getContext();
    }
}
