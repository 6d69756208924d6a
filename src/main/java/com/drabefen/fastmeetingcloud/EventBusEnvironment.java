/*
 * Holds a logger and main-thread support pair, built once when the class loads and only if an
 * Android main looper is available. Otherwise the instance stays null, so callers check
 * isInstantiated before relying on get().
 */
package com.drabefen.fastmeetingcloud;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class EventBusEnvironment {
    private static final EventBusEnvironment instance = EventBusAndroidLoader.isMainLooperAvailable() ? EventBusAndroidLoader.createAndroidComponents() : null;

    public final Logger logger;
    public final MainThreadSupport mainThreadSupport;

    public EventBusEnvironment(Logger logger, MainThreadSupport mainThreadSupport) {
        this.logger = logger;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isInstantiated() {
        return instance != null;
    }

    public static EventBusEnvironment get() {
        return instance;
    }
}
