/*
 * Keeps one process-wide list of online-state callbacks. The list is copy-on-write, so other
 * threads can iterate it while callers add or remove entries.
 */
package com.drabefen.sdk.model;

import com.drabefen.sdk.callback.OnlineStateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The online-state callbacks registered through FastMeetingSDK.
 */
public class OnlineStateCallbackImp {
    private static final OnlineStateCallbackImp INSTANCE = new OnlineStateCallbackImp();

    private final List<OnlineStateCallback> callbacks = new CopyOnWriteArrayList<>();

    public static OnlineStateCallbackImp getInstance() {
        return INSTANCE;
    }

    public void addOnlineStateCallback(OnlineStateCallback callback) {
        // A callback already in the list, compared by equals, is not added a second time.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeOnlineStateCallback(OnlineStateCallback callback) {
        callbacks.remove(callback);
    }
}
