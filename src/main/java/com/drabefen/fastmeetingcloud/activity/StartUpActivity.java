/*
 * Launch screen. It initializes the app and starts CoreService when the privacy flag is already
 * stored, then routes the user onward. A static flag plus ActivityManager2 keep a repeat launch
 * from rerunning the flow while other activities are alive. Without the flag, a privacy dialog is
 * shown, and closing it starts CoreService and opens IssueActivity. Otherwise, after one second, a
 * stored token leads to AccountLoginActivity with autoLogin and no token leads to IssueActivity.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.ActivityManager2;
import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.AppState;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.NetworkUtil;
import com.drabefen.fastmeetingcloud.dialog.PrivacyDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.loginManager.LoginManager;
import com.drabefen.fastmeetingcloud.service.CoreService;
import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.utils.ShareUtil;

public class StartUpActivity extends AppCompatActivity {

    private static final String TAG = "StartUpActivity";

    /**
     * Static, so it lasts for the life of the process across activity instances.
     */
    private static boolean appStarted = false;
    private PrivacyDialog privacyDialog;


    private static final String GUIDE_VERSION_KEY = "show_guide_version";

    /**
     *
     * @return 显示隐私协议弹窗时返回 true，否则延迟 1s 后跳转并返回 false
     */
    private boolean startLaunchFlow() {
        // The background poll does not block this thread; the Handler is created on the main
        // thread during onCreate, so the delayed routing runs there.
        LoginManager.INSTANCE.initialize();
        // 后台等待应用启动完成
        BackgroundExecutor.getInstance().execute(() -> waitForAppLaunch());
        if (!checkPrivacyProtocol()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null or empty token from PlatformConfig goes to IssueActivity instead
                        // of auto login.
                        if (!TextUtils.isEmpty(PlatformConfig.getInstance().getToken())) {
                            Intent intent = new Intent(StartUpActivity.this, AccountLoginActivity.class);
                            intent.putExtra("autoLogin", true);
                            startActivity(intent);
                            overridePendingTransition(AppResource.AnimRes.open_enter,
                                    AppResource.AnimRes.open_exit);
                            finish();
                        } else {
                            startIssueActivity();
                        }
                    } catch (IllegalArgumentException e) {
                        Logger.error(TAG, "startIssueActivity fail");
                    }
                }
            }, 1000);
            return false;
        }
        return true;
    }

    /**
     * Returns true when the privacy flag is unset and the dialog is shown; the dialog ignores
     * outside touches and its dismiss listener takes over navigation. Returns false when the flag
     * is already true.
     */
    private boolean checkPrivacyProtocol() {
        //隐私协议声明
        if (!ShareUtil.getBoolean(this, "privacy_protocol", false)) {
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 隐私协议弹窗关闭后再启动CoreService
                    startCoreService();
                    startIssueActivity();
                }
            });
            privacyDialog.show();
            return true;
        }
        ShareUtil.setShare(this, "privacy_protocol", true);
        return false;
    }

    /**
     * Polls AppState.isInitialized() every 10 ms on the calling thread, logging each pass; a
     * failed sleep is printed and the loop goes on, so it returns only once initialization is
     * reported.
     */
    private static void waitForAppLaunch() {
        for (;;) {
            Log.i(TAG, "app launch waiting...");
            if (AppState.isInitialized()) {
                Log.i(TAG, "app launch running...");
                return;
            }
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startLaunch() {
        if (isFinishing()) {
            return;
        }
        startLaunchFlow();
    }

    private void startCoreService() {
        Logger.verbose(TAG, "startCoreService++");
        // From API 26 the service is started as a foreground service, which must then call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, CoreService.class));
        } else {
            startService(new Intent(this, CoreService.class));
        }
        Logger.verbose(TAG, "startCoreService--");
    }

    private void startIssueActivity() {
        Intent intent = new Intent(this, IssueActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult" + requestCode + "resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.LayoutRes2.activity_start_up);
        AppInitializer.init();
        // Users who already accepted get CoreService at once; first-time users get it only after
        // the privacy dialog closes.
        if (ShareUtil.getBoolean(this, "privacy_protocol", false)) {
            startCoreService();
        }
        // On a repeat launch while activities are alive, this instance finishes without running
        // the launch flow.
        if (appStarted && ActivityManager2.getInstance().hasAliveActivity()) {
            Log.i(TAG, "app have started, finish and return now");
            finish();
            return;
        }
        appStarted = true;
        GlobalData.setNormalStartEnd(true);
        startLaunch();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getBaseContext(), getResources().getString(AppResource.StringRes2.network_unavailable), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
