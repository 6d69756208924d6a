/*
 * Dialog that shows a registration tip and, when its button is tapped, refreshes the register-page
 * address on a background thread and then opens that page in WebViewActivity. The click checks
 * connectivity, disables the button and starts the worker. The worker asks the SDK for addresses
 * and polls ServerManager until the register-page address appears or the wait runs out. It then
 * posts back to the main thread to re-enable the button, dismiss the dialog, clear the login
 * screen's loading state and launch the page. The network check and most of this flow need API
 * level 23 or later.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.log.Logger;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.server.ServerAddressInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

/**
 * 注册服务器弹框
 */
public class CustomDialog extends Dialog implements View.OnClickListener {


    private static final String TAG = "RegisterTipDialog";


    private Activity activity;
    private Button registerButton;
    private TextView tipTextView;


    public CustomDialog(Activity activity, int themeId) {
        super(activity, themeId);
        this.activity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        // Only checks that some active network exists, not that it can reach the server.
        return activeNetwork != null;
    }

    private void initListeners() {
        registerButton.setOnClickListener(this);
        setTipText();
    }

    private void findViews() {
        registerButton = findViewById(R.id.register_button);
        tipTextView = findViewById(R.id.tip_text);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void refreshRegisterAddress() {
        Logger.info(TAG, "refreshRegisterAddress++");
        // The button stays disabled until the main-thread callback below re-enables it, which
        // stops repeated taps from starting a second worker thread.
        registerButton.setEnabled(false);

        new Thread() {
            @Override
            public void run() {
                Logger.info(TAG, "refreshRegisterAddress thread++");
                // 1.根据是否手动设置服务器连接服务获取注册地址
                if (ServerManager.getInstance().isManualSetup()) {
                    ServerAddressInfo serverAddressInfo = ServerManager.getInstance().currentServer();
                    if (serverAddressInfo != null && !TextUtils.isEmpty(serverAddressInfo.getHost()) && !TextUtils
                            .isEmpty(serverAddressInfo.getPort())) {
                        FastMeetingSDK.getInstance().queryAddress(serverAddressInfo.getHost(),
                                serverAddressInfo.getPort(), true);
                        Logger.info(TAG, "refreshRegisterAddress serverAddressInfo: " + serverAddressInfo.getHost() +
                                ":" + serverAddressInfo.getPort());
                    } else {
                        FastMeetingSDK.getInstance().queryAddress("", "", true);
                    }
                } else {
                    FastMeetingSDK.getInstance().queryAddress("", "", true);
                }

                // 2.等待注册地址刷新，最多轮询3000次，每次间隔100ms
                Logger.info(TAG, "refreshRegisterAddress queryAddress start");

                // 30*100 = 3000 polls at about 100 ms each, so the wait lasts at most about 300
                // seconds. If it runs out, the flow still continues and startRegisterActivity
                // reports the failure with a toast.
                for (int i = 0; i < 30*100; i++) {
                    try {
                        // An interrupted sleep is only printed, and polling carries on.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(ServerManager.getInstance().getAddress("MEETING_H5_REGISTER_PAGE"))) {
                        break;
                    }
                }
                Logger.info(TAG, "refreshRegisterAddress queryAddress end");

                // 3.在主线程中跳转到注册页面
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                // Views and dialog state must be touched on the main thread, so the rest of the
                // flow is posted to the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "refreshRegisterAddress startRegisterActivity++");
                        registerButton.setEnabled(true);
                        dismiss();
                        // The login screen's loading state is cleared only when this dialog was
                        // opened from AccountLoginActivity.
                        if (activity instanceof AccountLoginActivity) {
                            ((AccountLoginActivity) activity).updateLoadingState(false);
                        }

                        // 4.跳转到注册页面
                        startRegisterActivity();
                        Logger.info(TAG, "refreshRegisterAddress startRegisterActivity--");
                    }
                });

                Logger.info(TAG, "refreshRegisterAddress thread--");
            }
        }.start();
        Logger.info(TAG, "refreshRegisterAddress--");
    }

    private void setTipText() {
        try {
            String tip = activity.getString(R.string.register_tip);
            if (TextUtils.isEmpty(tip)) {
                tip = activity.getString(R.string.register_tip);
            }
            String clickText = activity.getString(R.string.register_tip_highlight);
            // The highlight covers the first occurrence of the highlight text: if it starts at
            // index 5 and has length 4, the span covers 5 to 9. If the text is missing, indexOf
            // gives -1, setSpan throws, and the catch below only logs it, leaving the tip text
            // unchanged.
            int startIndex = tip.indexOf(clickText);
            int endIndex = clickText.length() + startIndex;
            SpannableString clickableString = new SpannableString(tip);
            int tipTextColor = activity.getResources().getColor(R.color.register_tip_highlight);
            int flag = SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE;
            clickableString.setSpan(new ForegroundColorSpan(tipTextColor), startIndex, endIndex, flag);
            tipTextView.setText(clickableString);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startRegisterActivity() {
        Logger.info(TAG, "startRegisterActivity++");

        // 1.判断是否有网络
        if (!isNetworkAvailable()) {
            ToastUtil.showShort(activity.getString(R.string.network_unavailable));
            Logger.info(TAG, "startRegisterActivity-- net error");
            return;
        }

        // 2.URL为空判断
        Bundle bundle = new Bundle();
        String url = ServerManager.getInstance().getAddress("MEETING_H5_REGISTER_PAGE");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort(activity.getString(R.string.connect_server_failed));
            Logger.info(TAG, "startRegisterActivity-- connect server fail");
            return;
        }

        // Unless the current server is the FM server, the address is treated as relative and
        // prefixed with the base URL.
        if (!ServerManager.getInstance().isCurFMServer()) {
            url = ServerManager.getInstance().getBaseUrl() + url;
        }
        bundle.putString("url", url);
        bundle.putBoolean("param_issecrectpage", true);
        bundle.putInt("param_appnameresid", R.string.register_app_name);
        bundle.putInt("param_appbackgroundresid", R.string.register_app_background);

        Intent intent = new Intent(AppContextHolder.getInstance().getApplication(), WebViewActivity.class);
        intent.putExtras(bundle);

        Activity currentActivity = AppContextHolder.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            // Starting from the application context needs a new task, because there is no calling
            // activity's task to join.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getInstance().getApplication().startActivity(intent);
        } else {
            currentActivity.startActivity(intent);
        }

        // WebRegister is registered with ParamStore only when the launch above was reached, not on
        // either early return.
        ParamStore.getInstance().add(WebRegister.class);
        Logger.info(TAG, "startRegisterActivity--");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_button) {
            // 没有网络，不继续
            if (!isNetworkAvailable()) {
                ToastUtil.showShort(activity.getString(R.string.network_unavailable));
                return;
            }

            // 刷新注册地址后跳转到注册页面
            refreshRegisterAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_tip);
        findViews();
        initListeners();
    }

    @Override
    public void show() {
        try {
            // Any non-null activity passes this check, so the dialog is shown only while
            // ActivityUtils reports the activity alive.
            if (activity instanceof Activity) {
                if (ActivityUtils.isActivityAlive(activity)) {
                    super.show();
                } else {
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                }
            } else {
                super.show();
            }
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
        }
    }
}
