/*
 * Passed with a LoginManagerAction to LoginManagerConfState.initAction; the engine reports each
 * step's start and end, and the end of login and startup, through it. The five default methods do
 * nothing unless overridden.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Progress of the login/enter flow.
 */
public interface LoginManagerConfStateNotify {
    void onActionStart(long key);

    void onActionComplete(long action, long result, long code);

    void onUpdateAllComplete();

    void onUpdateComplete(boolean isSuccess);

    void loginComplete(boolean success);

    void startupComplete(boolean success);

    default void entranceCompleted(long key, long result, long code, String address, String serverType, String serverVersion) {
    }

    default void anonymousLoginComplete(boolean isSuccess) {
    }

    default void backupNetFeature() {
    }

    default void restoreNetFeature() {
    }

    default void onInputPassword() {
    }
}
