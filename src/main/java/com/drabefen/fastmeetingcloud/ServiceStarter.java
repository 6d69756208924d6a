package com.drabefen.fastmeetingcloud;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Starts the router's provider services (ArouterServiceRouteGroup) for the process.
 */
public final class ServiceStarter {
    private ServiceStarter() {
    }

    public static void startServices(Application application) {
        // ARouter.init must run before any ARouter navigation or service lookup in the process.
        ARouter.init(application);
    }
}
