/*
 * Logs in to a private server through LoginConfState and moves through the addresses in
 * serverParams when an attempt fails or times out. login and loginByLastCache fill in and persist
 * the LoginParam, arm a 30-second timeout on the main looper and call loginServer. A failure
 * callback or a timeout goes through checkNewServerWhenFailed, which either starts the next
 * address or lets the failure be reported. Success, failure and cancellation all finalize once:
 * the timeout is cleared, LoginConfState is released, isFinalize is set and the user callback is
 * posted to the main thread. Saved name, password and phone are kept in shared preferences under
 * fixed keys.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.sdk.server.ServerAddressInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ShareUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class PrivateLogin extends BaseLogin implements LoginConfState.LoginConfStateCallback {

    private static final String TAG = "PrivateLogin";

    private static final String XML_PRIVATE_USER_NAME = "private_user_name_new";
    private static final String XML_PRIVATE_PASSWORD = "private_password_new";
    private static final String XML_PRIVATE_PHONE = "private_phone_new";

    private volatile LoginParam loginParam;
    private volatile LoginConfState loginConfState;

    /**
     * Time allowed for each attempt; the timer is restarted whenever a new address is tried.
     */
    private static final int TIMEOUT = 30 * 1000;
    private volatile Handler timeoutHandler;
    private volatile Handler uiHandler;

    /**
     * Set only on success and read by isLogin; resetParams clears it after a failure or cancel.
     */
    private volatile boolean isLogined = false;
    /**
     * True while a timeout is armed; loginTimeout acts only if this is still true when it runs.
     */
    private volatile boolean isTimeout = false;
    private volatile boolean isFinalize = false;
    /**
     * Index in serverParams of the address to try after the next failure.
     */
    private volatile AtomicInteger failIndex = new AtomicInteger(0);

    /**
     * Runs on the main looper TIMEOUT after arming; it reports 2002 only when no address is left,
     * otherwise checkNewServerWhenFailed has already started the next attempt.
     */
    private Runnable loginTimeout = () -> {
        if (isTimeout) {
            if (checkNewServerWhenFailed()) {
                // 如果是最后一个地址也超时，则需要回调登录失败
                onLoginFailAndRelease(2002);
            }
        }
    };

    PrivateLogin() {
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Both handlers use the main looper, so timeouts and user callbacks run on the UI thread.
        timeoutHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onLoginConfStateSucceeded() {
        onLoginSuccessAndRelease();
    }

    @Override
    public void onLoginConfStateFailed(int errorCode) {
        Logger.info(TAG, "onLoginConfStateFailed");
        // 如果有多个可切换地址，首先需要查询是否有其它地址，如果有的话，需要进行切换
        if (checkNewServerWhenFailed()) {
            onLoginFailAndRelease(errorCode);
        }
    }

    @Override
    boolean isFinalize() {
        return isFinalize;
    }

    // 如果尝试完毕，或者当前没有地址可以尝试，则会返回true
    private boolean checkNewServerWhenFailed() {
        int size = serverParams.size();
        int index = failIndex.get();
        if (size == 0 || index >= size) {
            return true;
        }
        ServerAddressInfo info = serverParams.get(index);
        Logger.info(TAG, "reset ip and port, ip = " + info.getHost() + ", port = " + info.getPort());
        ServerManager.getInstance().setManualServer(info.getHost(), info.getPort());
        // The login parameters are re-read from the container after the manual server changes.
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        failIndex.set(index + 1);
        resetTimeOutAndStartLogin();
        return false;
    }

    private void invokeCallbackByResultType(int resultType) {
        // -10004 is the code cancelLogin passes; every other code goes to onLoginFailed.
        if (resultType == -10004) {
            onCanceledLogin();
        } else {
            onLoginFailed(resultType);
        }
    }

    private void onCanceledLogin() {
        if (loginCanceledCallback != null) {
            loginCanceledCallback.onLoginCanceled();
        }
    }

    private void onLoginFailAndRelease(int errorCode) {
        releaseAndInvokeCallBack(errorCode);
    }

    private void onLoginFailed(int errorCode) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(errorCode);
        }
    }

    private void onLoginSuccessAndRelease() {
        // The timeout is cleared before the release, so loginTimeout cannot fire afterwards.
        // Unlike the failure path, success sets isFinalize without checking it first.
        isLogined = true;
        resetTimeoutAndHandle();
        if (loginConfState != null) {
            loginConfState.release();
        }
        isFinalize = true;
        uiHandler.post(() -> {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }
        });
    }

    private void releaseAndInvokeCallBack(int resultType) {
        // Only the first failure or cancel finalizes; a later one, such as a timeout racing a
        // failure callback, is logged and ignored.
        if (isFinalize) {
            Logger.info(TAG, "login is finalized, so return");
            return;
        }
        isFinalize = true;
        resetTimeoutAndHandle();
        // cancelAndReleaseLogin runs on TaskExecutor, off the main thread. The callback and
        // resetParams are then posted back to the UI thread, so the callbacks are cleared only
        // after they have been invoked.
        TaskExecutor.getInstance().execute(() -> {
            cancelAndReleaseLogin();
            Logger.info(TAG, "cancel login finished");
            uiHandler.post(() -> {
                invokeCallbackByResultType(resultType);
                resetParams();
            });
        });
    }

    /**
     * Runs after a failure or cancel result has been delivered; success does not call it.
     */
    private void resetParams() {
        timeoutHandler = null;
        isLogined = false;
        loginParam = null;
        loginCallback = null;
        loginCanceledCallback = null;
    }

    private void resetTimeOutAndStartLogin() {
        // Any pending timeout is removed before a new one is armed, so at most one loginTimeout is
        // queued.
        resetTimeoutAndHandle();
        setLoginTimeoutAndHandle();
        if (loginConfState != null) {
            loginConfState.loginServer();
        }
    }

    private void setLoginTimeoutAndHandle() {
        isTimeout = true;
        timeoutHandler.postDelayed(loginTimeout, TIMEOUT);
    }

    private void resetTimeoutAndHandle() {
        isTimeout = false;
        // Passing null removes every pending post on this handler, and loginTimeout is the only
        // thing this class posts to it.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    private void cancelAndReleaseLogin() {
        if (loginConfState != null) {
            loginConfState.cancelLogin();
            loginConfState.release();
            loginConfState = null;
        }
    }

    @Override
    protected void cancelLogin(AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback) {
        Logger.info(TAG, "cancelLogin is called!!");
        this.loginCanceledCallback = loginCanceledCallback;
        if (isFinalize && this.loginCanceledCallback != null) {
            if (ActivityUtils.isMainThread()) {
                onCanceledLogin();
            } else {
                uiHandler.post(this::onCanceledLogin);
            }
            return;
        }
        releaseAndInvokeCallBack(-10004);
    }

    @Override
    public void clearAccountCache() {
        Application application = AppEnvironment.getInstance().getApplication();
        ShareUtil.removeShare(application, XML_PRIVATE_USER_NAME);
        ShareUtil.removeShare(application, XML_PRIVATE_PASSWORD);
        ShareUtil.removeShare(application, XML_PRIVATE_PHONE);
    }

    @Override
    protected String[] getLastUserNameAndPassword() {
        Context context = AppEnvironment.getInstance().getContext();
        String userName = ShareUtil.getString(context, XML_PRIVATE_USER_NAME, "");
        String password = ShareUtil.getString(context, XML_PRIVATE_PASSWORD, "");
        return new String[]{userName, password};
    }

    @Override
    protected String getPhoneNumber() {
        return ShareUtil.getString(AppEnvironment.getInstance().getContext(), XML_PRIVATE_PHONE, "");
    }

    @Override
    public boolean isLogin() {
        return isLogined;
    }

    /**
     * An existing LoginConfState is reused, and its callback is reset to this instance either way.
     */
    private void initLoginConfState() {
        if (loginConfState == null) {
            loginConfState = new LoginConfState();
        }
        loginConfState.setCallback(this);
    }

    @Override
    protected void login(String userName, String password) {
        // An empty name or password throws NullPointerException before any state is touched.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            throw new NullPointerException("用户名/密码不能传空!");
        }
        // The first address is selected before the parameters are saved and the timeout is armed.
        initServerFromServersIfNotEmpty();
        initParamsAndSaveLoginInfo(userName, password);
        if (loginConfState != null) {
            loginConfState.loginServer();
        }
    }

    private void initParamsAndSaveLoginInfo(String userName, String password) {
        initLoginConfState();
        cacheLoginParam(userName, password);
        saveLoginInfoToGlobal(loginParam);
        setLoginTimeoutAndHandle();
    }

    private void initServerFromServersIfNotEmpty() {
        if (serverParams.size() != 0) {
            ServerAddressInfo info = serverParams.get(0);
            ServerManager.getInstance().setManualServer(info.getHost(), info.getPort());
            failIndex.set(0);
        }
    }

    @Override
    protected void loginByLastCache() {
        // Reports 0x2101 on the main thread when the cached name or password is empty; no timeout
        // is armed and the login is not finalized.
        if (TextUtils.isEmpty(loginParam.strLastUserName) || TextUtils.isEmpty(loginParam.strUserPassword)) {
            if (ActivityUtils.isMainThread()) {
                onLoginFailed(0x2101);
            } else {
                uiHandler.post(() -> {
                    onLoginFailed(0x2101);
                });
            }
            return;
        }

        Logger.info(TAG, "NAEM = " + loginParam.strLastUserName +
                "\naddress = " + loginParam.strLastServerAddr + "\nbsetAddress = " + loginParam.isSetServerAddr);

        initParamsAndSaveLoginInfo(loginParam.strLastUserName, loginParam.strUserPassword);
        if (loginConfState != null) {
            loginConfState.loginServer();
        }
    }

    @Override
    protected void savePhoneNumber(String phoneNumber) {
        Context context = AppEnvironment.getInstance().getContext();
        ShareUtil.setShare(context, XML_PRIVATE_PHONE, phoneNumber);
    }

    @Override
    protected void saveUserNameAndPassword(String userName, String password) {
        Context context = AppEnvironment.getInstance().getContext();
        ShareUtil.setShare(context, XML_PRIVATE_USER_NAME, userName);
        ShareUtil.setShare(context, XML_PRIVATE_PASSWORD, password);
    }

    private void saveLoginInfoToGlobal(LoginParam loginParam) {
        // isForceLoginPaas is always reset to false before the parameters are cached and
        // persisted.
        loginParam.isForceLoginPaas = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void cacheLoginParam(String userName, String password) {
        // Starts from the cached parameters, so fields not set here, such as the last server
        // address, are kept; the login type is fixed at 1.
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.strLastUserName = userName;
        loginParam.strUserPassword = password;
        loginParam.isLoginWithUnRegister = false;
        loginParam.isSaveUserPassword = true;
        loginParam.userLoginType = 1;
    }
}
