package com.drabefen.nativeapi.interfaces;

/**
 * Logging in to the meeting server with the cached login parameters.
 */
public class LoginConfState {
    /**
     * Result of loginServer.
     */
    public interface LoginConfStateCallback {
        void onLoginConfStateSucceeded();

        void onLoginConfStateFailed(int errorCode);
    }

    /**
     * loginServer reports only through this callback: succeeded, or failed with an error code.
     */
    public native void setCallback(LoginConfStateCallback callback);

    public native void loginServer();

    public native void cancelLogin();

    public native void release();
}
