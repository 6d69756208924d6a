/*
 * Holds the registered invite-state callbacks in one shared copy-on-write list, so iterating it is
 * not disturbed by concurrent adds or removes.
 */
package com.drabefen.sdk.model;

import com.drabefen.sdk.callback.InviteStateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The invite-state callbacks registered through FastMeetingSDK.
 */
public class InviteStateCallbackImp {
    private static final InviteStateCallbackImp INSTANCE = new InviteStateCallbackImp();

    private final List<InviteStateCallback> callbacks = new CopyOnWriteArrayList<>();

    public static InviteStateCallbackImp getInstance() {
        return INSTANCE;
    }

    public void addInviteStateCallback(InviteStateCallback callback) {
        // The contains check keeps a callback from being registered twice, with equality decided
        // by equals.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeInviteStateCallback(InviteStateCallback callback) {
        // Removing a callback that was never added does nothing.
        callbacks.remove(callback);
    }
}
