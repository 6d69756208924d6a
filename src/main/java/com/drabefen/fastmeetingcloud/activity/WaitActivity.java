/*
 * Splash screen that waits for the native library to finish loading, copies the saved account and
 * password into the cached login parameters, then drives the login manager through initialization
 * and auto-login. Results come back through the ICallback methods while the activity is resumed. A
 * successful LOGIN step clears the room-list singletons, schedules the background job and opens
 * RoomListActivity. Each failure increments a retry counter shared with the RETRY message path,
 * and once it passes MAX_COUNT the user is logged out and sent to IssueActivity.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.loginManager.LoginManager;
import com.drabefen.fastmeetingcloud.service.JobSchedulerService;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.fastmeeting.ICallback;

/**
 * Description: 等待页面
 * <p>
 * 有影响本地单例数据需要在此页面清理
 */
public class WaitActivity extends BaseActivity implements Handler.Callback, ICallback {

    private static final String TAG = "WaitActivity";

    private static final long DELAY = 3000;

    /**
     * Message codes dispatched by handleMessage.
     */
    private static final int SUCCESS = 0;
    private static final int RETRY = 1;
    private static final int ERROR = 2;

    /**
     * Retries are counted with a pre-increment, so failures one to three retry and the fourth
     * gives up.
     */
    private static final int MAX_COUNT = 3;

    private Handler handler;
    private int retryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_wait);
        // Bound to the main looper, so runnables posted from onBlockFailed run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        nextStep();
    }

    private void nextStep() {
        // 等待jni库加载完成后再登录
        if (!BackgroundExecutor.getInstance().isInitDone()) {
            // Polls every 100 ms with no upper bound until the background executor reports its
            // initialization is done.
            Log.i(TAG, "waiting jni init");
            HandlerUtils.postDelayedToMain(this::nextStep, 100);
            return;
        }
        Log.i(TAG, "start next step");

        // 构建LoginParam
        String strLastUserName = AppCache.getSaveAccount(this);
        String strUserPassword = AppCache.getSavePassword(this);

        // Only overwrites cached credentials when both values are non-empty; otherwise the
        // existing cache is used as is.
        setLoginInfoToCache(strLastUserName, strUserPassword);

        // 初始化组件
        if (!LoginManager.INSTANCE.isSdkInitialized()) {
            // The INIT_COMPONENT success callback starts autoLogin, so both branches end in a
            // login attempt.
            LoginManager.INSTANCE.initialize();
        } else {
            LoginManager.INSTANCE.autoLogin(true);
        }
    }

    @Override
    protected void onResume() {
        // The callback is registered only between onResume and onPause, so results delivered while
        // paused never reach this screen.
        LoginManager.INSTANCE.addCallback(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LoginManager.INSTANCE.removeCallback(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending posts, such as the failure-page runnable, so they cannot start
            // activities after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS:
                jumpSuccessPage();
                break;
            case RETRY:
                // The RETRY path shares retryCount with onBlockFailed, so failures from either
                // source count toward the same limit.
                if (++retryCount > MAX_COUNT) {
                    handler.sendEmptyMessage(ERROR);
                } else {
                    nextStep();
                }
                break;
            case ERROR:
                // arg1 is passed to ToastUtils as a message id, and zero means no toast is shown.
                if (msg.arg1 != 0) {
                    ToastUtils.shortToast(msg.arg1);
                }
                jumpFailedPage();
                break;
            default:
                break;
        }
        return false;
    }

    private void setLoginInfoToCache(String strLastUserName, String strUserPassword) {
        if (TextUtils.isEmpty(strLastUserName) || TextUtils.isEmpty(strUserPassword)) {
            return;
        }

        // The cached LoginParam is modified in place, written back, and then persisted.
        LoginParam loginInfoFromCache = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginInfoFromCache.strLastUserName = strLastUserName;

        loginInfoFromCache.strUserPassword = strUserPassword;
        loginInfoFromCache.isSaveUserPassword = false;
        loginInfoFromCache.userLoginType = 1;
        loginInfoFromCache.isLoginWithUnRegister = false;
        // Keeps the exit-normally flag from the stored configuration instead of resetting it.
        loginInfoFromCache.isExitNormalOnMeetingRoom = ConfConfig.getInstance().readLoginParam().isExitNormalOnMeetingRoom;
        loginInfoFromCache.token = PlatformConfig.getInstance().getToken();

        ConfDataContainer.getInstance().setLoginInfoToCache(loginInfoFromCache);

        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void jumpSuccessPage() {
        // Clears the room-list singletons before the room list opens, so data from an earlier
        // session is not shown.
        RoomListManager.clearAll();
        MyRoomListManager.clearAll();

        // 调度后台服务
        JobSchedulerService.scheduleJob(this.getApplicationContext());

        startActivity(new Intent(this, RoomListActivity.class));
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // Finishing removes this screen from the back stack, so Back does not return to the wait
        // screen.
        finish();
    }

    private void jumpFailedPage() {
        // Marks the user as logged out before the issue page opens.
        PlatformConfig.getInstance().setLoginStatus(false);
        startActivity(new Intent(this, IssueActivity.class));
        overridePendingTransition(R.anim.activity_aplha_in, R.anim.activity_aplha_out);
        finish();
    }

    @Override
    public void onBlockFailed(FsProcessStep step, int errorId, String msg, long param1, long param2) {
        // For example, with retryCount at 3 the increment makes it 4, which exceeds MAX_COUNT and
        // posts the failure page. A lower count restarts whichever login step the SDK state calls
        // for.
        if (++retryCount > MAX_COUNT) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    jumpFailedPage();
                    handler.removeCallbacks(this);
                }
            });
        } else {
            if (LoginManager.INSTANCE.isSdkInitialized()) {
                LoginManager.INSTANCE.autoLogin(true);
            } else {
                LoginManager.INSTANCE.initialize();
            }
        }
    }

    @Override
    public void onSuccess(FsProcessStep step, Object data, long param1, long param2) {
        // Any other step is ignored.
        if (step == FsProcessStep.LOGIN) {
            jumpSuccessPage();
        } else if (step == FsProcessStep.INIT_COMPONENT) {
            LoginManager.INSTANCE.autoLogin(true);
        }
    }


}
