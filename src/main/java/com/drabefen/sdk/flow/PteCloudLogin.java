package com.drabefen.sdk.flow;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;

/**
 * Logs a user of a private cloud in to the meeting server with the name and password given: they
 * go into the cached login parameters and the engine's LoginConfState logs in with them.
 */
public class PteCloudLogin implements LoginConfState.LoginConfStateCallback {

    public interface OnLoginCallback {
        void onLoginFailed(int code);

        void onLoginSuccess();

        void onNeedUpdate(boolean isMustUpdate, String strUpgradeVersion, String[] lsDownloadUrl);
    }

    private OnLoginCallback loginCallback;
    private LoginConfState loginConfState;

    public void setLoginCallback(OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * The engine logs in with the cached login parameters, so the name and password are written to
     * the cache before loginServer starts.
     */
    public void login(String userName, String password) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        loginParam.strLastUserName = userName;
        loginParam.strUserPassword = password;
        container.setLoginInfoToCache(loginParam);
        // Each login builds a new LoginConfState with this object as its callback; release() drops
        // the latest one.
        loginConfState = new LoginConfState();
        loginConfState.setCallback(this);
        loginConfState.loginServer();
    }

    public void release() {
        if (loginConfState != null) {
            loginConfState.release();
            loginConfState = null;
        }
    }

    /**
     * Forgets the password of the cached login, so no later login reuses it.
     */
    public static void logout() {
        // Only the password is cleared; the last user name stays cached.
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        loginParam.strUserPassword = null;
        container.setLoginInfoToCache(loginParam);
    }

    @Override
    public void onLoginConfStateSucceeded() {
        // Without a callback set, the result of the login is dropped.
        if (loginCallback != null) {
            loginCallback.onLoginSuccess();
        }
    }

    @Override
    public void onLoginConfStateFailed(int errorCode) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(errorCode);
        }
    }
}
