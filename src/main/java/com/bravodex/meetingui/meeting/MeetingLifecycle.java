/*
 * Forwards lifecycle events from an observed LifecycleOwner to every BaseMeetingService in the
 * ComponentRegistry's service map. Each event calls a callback on each service in the map's
 * iteration order. The map is fetched from the registry at each event, not held here. restart
 * carries no annotation and runs only when called directly.
 */
package com.bravodex.meetingui.meeting;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drabefen.fastmeetingcloud.BaseMeetingService;
import com.drabefen.fastmeetingcloud.ComponentRegistry;

import java.util.Map;

public class MeetingLifecycle implements LifecycleObserver {

    /**
     * Source of the services; only its service map is read, and it is fetched again on every
     * event.
     */
    private final ComponentRegistry registry;

    public MeetingLifecycle(ComponentRegistry componentRegistry) {
        this.registry = componentRegistry;
    }

    /**
     * Not bound to any lifecycle event, so callers must invoke it themselves to send onRestart to
     * each registered service.
     */
    public void restart() {
        for (Map.Entry<String, BaseMeetingService> entry : registry.getServiceMap().entrySet()) {
            entry.getValue().onRestart();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        for (Map.Entry<String, BaseMeetingService> entry : registry.getServiceMap().entrySet()) {
            entry.getValue().onCreate();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Services stay in the registry afterwards; only their onDestroy runs, so the registry's
        // own cleanup is left to the code that owns it.
        for (Map.Entry<String, BaseMeetingService> entry : registry.getServiceMap().entrySet()) {
            entry.getValue().onDestroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        for (Map.Entry<String, BaseMeetingService> entry : registry.getServiceMap().entrySet()) {
            entry.getValue().onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        for (Map.Entry<String, BaseMeetingService> entry : registry.getServiceMap().entrySet()) {
            entry.getValue().onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        for (Map.Entry<String, BaseMeetingService> entry : registry.getServiceMap().entrySet()) {
            entry.getValue().onRestart();
        }
    }
}
