package com.drabefen.fastmeetingcloud.model.login;

/**
 * Signs the private-server room list in with the stored account (written from
 * PrivateRoomListFragment): each login is a new PrivateLogin, which ends once it has answered.
 */
public class AccountLoginManager {

    public interface OnLoginCallback {
        void onLoginSuccess();

        void onLoginFailed(int errorCode);
    }

    public interface OnLoginCanceledCallback {
        void onLoginCanceled();
    }

    /**
     * Eager singleton; both entry points are synchronized on it, so a start and a cancel never
     * interleave.
     */
    private static final AccountLoginManager INSTANCE = new AccountLoginManager();

    private BaseLogin login;

    public static AccountLoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void loginByLastCache(OnLoginCallback callback) {
        // Each call starts a fresh PrivateLogin and keeps only that one, so cancelLogin reaches
        // the newest login.
        login = new PrivateLogin();
        // The callback is set before the login starts, so an answer given at once still reaches
        // it.
        login.loginCallback = callback;
        login.loginByLastCache();
    }

    /**
     * With no login under way the callback is told at once.
     */
    public synchronized void cancelLogin(OnLoginCanceledCallback callback) {
        if (login == null) {
            callback.onLoginCanceled();
        } else {
            login.cancelLogin(callback);
        }
    }
}
