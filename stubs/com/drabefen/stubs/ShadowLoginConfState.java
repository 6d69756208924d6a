package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native login state: logs in to MeetingServer with the login parameters the
 * Java side handed over, and answers on the engine's looper.
 */
@Implements(LoginConfState.class)
public class ShadowLoginConfState {
    private LoginConfState.LoginConfStateCallback callback;

    @Implementation
    protected void setCallback(LoginConfState.LoginConfStateCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void loginServer() {
        MeetingServer server = MeetingServer.get();
        int result = server.login(server.loginParam);
        MeetingServer.postOnEngine(() -> {
            LoginConfState.LoginConfStateCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (result == 0) {
                cb.onLoginConfStateSucceeded();
            } else {
                cb.onLoginConfStateFailed(result);
            }
        });
    }

    @Implementation
    protected void cancelLogin() {
        callback = null;
    }

    @Implementation
    protected void release() {
        callback = null;
    }
}
