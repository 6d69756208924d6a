package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.sdk.server.ServerAddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A way of signing in to the meeting server (written from PrivateLogin and AccountLoginManager):
 * the server addresses to try in turn and the callbacks of the login under way.
 */
public abstract class BaseLogin {

    /**
     * Filled by the subclass; the addresses are tried in list order.
     */
    protected final List<ServerAddressInfo> serverParams = new ArrayList<>();

    /**
     * volatile so a callback set on the caller's thread is seen by the thread that reports the
     * result.
     */
    protected volatile AccountLoginManager.OnLoginCallback loginCallback;

    protected volatile AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback;

    /**
     * The login has ended (succeeded, failed or cancelled).
     */
    abstract boolean isFinalize();

    protected abstract void cancelLogin(AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback);

    public abstract void clearAccountCache();

    protected abstract String[] getLastUserNameAndPassword();

    protected abstract String getPhoneNumber();

    public abstract boolean isLogin();

    protected abstract void login(String userName, String password);

    protected abstract void loginByLastCache();

    protected abstract void savePhoneNumber(String phoneNumber);

    protected abstract void saveUserNameAndPassword(String userName, String password);
}
