/*
 * Runs the login screen, which has two modes switched by isAccountLogin: account with password,
 * and phone number with an SMS code. Both modes end in doLogin, which passes an intent to
 * loginManagerDialog. QQ login uses this activity's own IUiListener callbacks, and WeChat login
 * uses WXManager. The SMS code is fetched in two steps, checkMobile then getVerifyCode, followed
 * by a 60-second countdown. onResume reshapes the form depending on whether ServerManager reports
 * the current server as the FM one, and EventBus events can start a login or clear every field.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.JsonUtils2;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.domain.QQLoginResponse;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.ResourceStringLookup;
import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.DeviceIdUtils;
import com.drabefen.fastmeetingcloud.WXManager;
import com.drabefen.fastmeetingcloud.CustomDialog;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseResponse;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.AppState;
import com.drabefen.fastmeetingcloud.SafeClickListener;
import com.drabefen.fastmeetingcloud.CrashFlagUtils;
import com.drabefen.fastmeetingcloud.LoginInfoStore;
import com.drabefen.fastmeetingcloud.QQError;
import com.drabefen.fastmeetingcloud.TencentAuthHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginResponse;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;
import com.tencent.tauth.IUiListener;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own QQ listener, so onComplete, onCancel and onError below receive the
 * result of the login started in loginWithQQ and re-enable the QQ button.
 */
public class AccountLoginActivity extends LinkEnterFinishActivity implements IUiListener {
    /**
     * In onActivityResult, a nonzero result for this request code that no earlier branch handles
     * is shown as a toast looked up through ResourceStringLookup.
     */
    private static final int DEFAULT_REQUEST_CODE = 0;
    private static final String TAG = "AccountLogin2Activity";
    public static final String ACTION_LOGOUT = "com.drabefen.fastmeetingcloud.LOGOUT";

    @BindView(R.id.fm_btn_login)
    Button btnLogin;
    @BindView(R.id.edt_txt_username)
    EditText edtTxtUsername;
    @BindView(R.id.edt_txt_password)
    EditText edtTxtPassword;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_apply_account)
    Button btnApplyAccount;
    @BindView(R.id.tv_forget_pwd_account)
    TextView tvForgetPwdAccount;
    @BindView(R.id.ibQQLogin)
    ImageButton ibQQLogin;
    @BindView(R.id.ibWXLogin)
    ImageButton ibWXLogin;
    @BindView(R.id.tvSelect)
    TextView tvSelect;
    @BindView(R.id.tvNoSelect)
    TextView tvNoSelect;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.other_way_login_container)
    LinearLayout otherWayLoginContainer;
    @BindView(R.id.edtPhoneNumber)
    EditText edtPhoneNumber;
    @BindView(R.id.edtVerifyCode)
    EditText edtVerifyCode;
    @BindView(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;
    @BindView(R.id.linearAccount)
    LinearLayout linearAccount;
    @BindView(R.id.linearPhone)
    LinearLayout linearPhone;
    @BindView(R.id.llAccountId)
    LinearLayout llAccountId;
    @BindView(R.id.llAccountPass)
    LinearLayout llAccountPass;
    @BindView(R.id.llPhoneId)
    LinearLayout llPhoneId;
    @BindView(R.id.llPhonePass)
    LinearLayout llPhonePass;
    @BindView(R.id.viewAccountId)
    View viewAccountId;
    @BindView(R.id.viewAccountPass)
    View viewAccountPass;
    @BindView(R.id.viewPhoneId)
    View viewPhoneId;
    @BindView(R.id.viewPhonePass)
    View viewPhonePass;
    //当前登录身份标示(账号登录/手机验证) --true 账号登录，false 手机验证
    private boolean isAccountLogin = true;

    /**
     * Set on the first tick of verifyCodeTimer and cleared in onFinish. While it is true,
     * updatePhoneLoginState keeps the get-code button disabled whatever the phone length.
     */
    private boolean isCountingDown;
    /**
     * Created in initViews, so it must not be touched before that runs. It is shown by the
     * fm_btn_login click and by the relogin dialog's right button, and dismissed only by
     * updateLoadingState(false).
     */
    private CustomDialog loadingDialog;
    /**
     * Built lazily, so always read it through getTencentAuth rather than directly.
     */
    private TencentAuthHelper tencentAuth;

    /**
     * One listener is shared by every button set up in initViews and dispatches on the clicked
     * view's id; ids that match no branch are ignored.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            int id = v.getId();
            if (id == R.id.fm_btn_login) {
                loadingDialog.show();
            } else if (id == R.id.btn_login) {
                // Raises the CrashFlagUtils flag before starting the login, as startupLogin,
                // joinRoomWithPassword and the back key also do.
                CrashFlagUtils.setFlag(true);
                doLogin();
            } else if (id == R.id.btn_back) {
                openIssueActivity();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            } else if (id == R.id.btn_apply_account) {
                openWebPage();
            } else if (id == R.id.ib_qq_login) {
                loginWithQQ();
            } else if (id == R.id.ib_wx_login) {
                loginWithWeChat();
            } else if (id == R.id.iv_setting) {
                openSettings();
            } else if (id == R.id.tv_no_select) {
                // Flips the mode, then updateLoginTypeTabs swaps the tab labels and which form is
                // visible.
                isAccountLogin = !isAccountLogin;
                updateLoginTypeTabs();
            } else if (id == R.id.tv_forget_pwd_account) {
                showPasswordDialog();
            }
        }
    };

    /**
     * Called last in onCreate, after loginManagerDialog exists. The launch wait runs on the
     * background executor and this method does not wait for it, so an autoLogin extra forces the
     * login at once.
     */
    private void startupLogin() {
        BackgroundExecutor.getInstance().execute(AccountLoginActivity::waitForAppLaunch);
        if (getIntent().getBooleanExtra("autoLogin", false)) {
            CrashFlagUtils.setFlag(true);
            loginManagerDialog.showAndForceLogin(false);
        }
    }

    /**
     * The login button is enabled only when both the account and password fields are non-empty.
     * usernameWatcher calls this on every edit of either field, and onResume calls it in account
     * mode.
     */
    private void updateAccountLoginState() {
        btnLogin.setEnabled(edtTxtUsername.length() > 0 && edtTxtPassword.length() > 0);
    }

    /**
     * First step of getting a code. On resCode 1 it chains into sendVerifyCode; 20825 re-enables
     * the button and shows the relogin dialog; any other code re-enables the button and toasts the
     * server message, or a fallback when that message is empty. UI work in the callbacks goes
     * through setVerifyCodeEnabledAsync and showToastSafely, which hand it to the UI thread.
     */
    private void checkMobileThenSendCode(String mobile) {
        HttpRequest httpRequest = new HttpRequest();
        boolean ret = httpRequest.checkMobile("login", mobile, new HttpCallback() {
            @Override
            public boolean fail(Call call, Response response) {
                // Hands response-level failures to HttpCallbackHelper and returns whatever it
                // decides.
                return HttpCallbackHelper.handleResponse(this, call, response);
            }

            @Override
            public void success(Call call, Response response) throws Exception {
                // Reads the body once as a string; an OkHttp body can be consumed only once, so it
                // is kept in body for both logging and parsing.
                String body = response.body().string();
                Logger.debug(TAG, body);
                BaseResponse<Object> baseResponse = JsonUtils2.fromJson(body, new TypeToken<BaseResponse<Object>>() {
                }.getType());
                // Only resCode 1 moves on to actually sending the SMS code; the button stays
                // disabled through that second request.
                if (baseResponse.getResCode() == 1) {
                    sendVerifyCode(mobile);
                } else if (baseResponse.getResCode() == 20825) {
                    setVerifyCodeEnabledAsync(true);
                    showReloginDialogOnUiThread();
                } else {
                    setVerifyCodeEnabledAsync(true);
                    if (TextUtils.isEmpty(baseResponse.getResMessage())){
                        showToastRes(R.string.account_get_code_failed);
                    } else {
                        showToastSafely(baseResponse.getResMessage());
                    }
                }
            }

            @Override
            public void fail(Call call, int code) {
                setVerifyCodeEnabledAsync(true);
                showToastRes(R.string.account_get_code_failed);
            }
        });
        // false means the request was not issued, so only a toast appears. Otherwise the button is
        // disabled until a callback enables it again or the countdown takes over.
        if (!ret) {
            showToastRes(R.string.account_get_code_failed);
        } else {
            setVerifyCodeEnabledAsync(false);
        }
    }

    /**
     * A phone number needs at least 11 characters and the code at least 6 for login to be enabled.
     * For example, 10 typed digits keep both buttons off and the 11th enables get-code. Get-code
     * also stays off while a countdown runs.
     */
    private void updatePhoneLoginState() {
        btnLogin.setEnabled(edtPhoneNumber.length() > 10 && edtVerifyCode.length() > 5);
        tvGetVerifyCode.setEnabled(edtPhoneNumber.length() > 10 && !isCountingDown);
    }

    /**
     * Shows a toast and stops when the device cannot do QQ SSO. When a session is already valid
     * nothing happens. Otherwise the button is disabled until onComplete, onCancel or onError
     * enables it again.
     */
    private void loginWithQQ() {
        if (!getTencentAuth().isSupportSSOLogin(this)) {
            ToastUtils2.showRes(R.string.fm_handset_unsupport_qq_auth);
            return;
        }
        if (!getTencentAuth().isSessionValid()) {
            ibQQLogin.setEnabled(false);
            getTencentAuth().login(this, "all", this);
        }
    }

    /**
     * The button stays disabled while WeChat handles the request; onResume enables it again when
     * the user comes back.
     */
    private void loginWithWeChat() {
        if (!WXManager.getInstance(this).getApi().isWXAppInstalled()) {
            ToastUtils2.showRes(R.string.fm_handset_unsupport_wx_auth);
            return;
        }
        ibWXLogin.setEnabled(false);
        WXManager.getInstance(this).sendLoginRequest();
    }

    /**
     * Posting to the view's queue lets network callbacks change the button safely; the change runs
     * on the UI thread after any pending view work.
     */
    private void setVerifyCodeEnabledAsync(boolean enabled) {
        tvGetVerifyCode.post(() -> setVerifyCodeEnabled(enabled));
    }

    /**
     * Opens the page from DeviceIdUtils in WebViewActivity, with the title, page flags and app
     * resource ids passed as bundle extras. The leave toast is turned off only after startActivity
     * succeeds. If no activity can handle it, the error is logged and a toast is shown.
     */
    private void openWebPage() {
        try {
            String url = DeviceIdUtils.getWebUrl(this);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", getString(R.string.web_page_title));
            bundle.putBoolean("isShowTitle", true);
            bundle.putBoolean("param_issecrectpage", true);
            bundle.putInt("param_appnameresid", R.string.app_name);
            bundle.putInt("param_appbackgroundresid", R.string.app_background);

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            setShowLeaveToast(false);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils2.showRes(R.string.open_page_failed);
        }
    }

    /**
     * Runs after initViews in onCreate, so each setText fires the watchers and the login button
     * follows the restored text. The verification code is never restored.
     */
    private void restoreSavedCredentials() {
        edtTxtUsername.setText(LoginInfoStore.getSavedAccount(this));
        edtTxtPassword.setText(LoginInfoStore.getSavedPassword(this));
        edtPhoneNumber.setText(LoginInfoStore.getSavedPhoneNumber(this));
    }

    private TencentAuthHelper getTencentAuth() {
        if (tencentAuth == null) {
            tencentAuth = TencentAuthHelper.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencentAuth;
    }

    /**
     * Second step of getting a code. On resCode 1 it shows a success toast, starts the 60-second
     * countdown and keeps the button disabled. Any failure enables the button again and shows the
     * server message or the fallback text.
     */
    private void sendVerifyCode(String phoneNumber) {
        HttpRequest httpRequest = new HttpRequest();
        boolean ret = httpRequest.getVerifyCode(phoneNumber, "login", new HttpCallback() {
            @Override
            public boolean fail(Call call, Response response) {
                return HttpCallbackHelper.handleResponse(this, call, response);
            }

            @Override
            public void success(Call call, Response response) throws Exception {
                String body = response.body().string();
                Logger.debug(TAG, body);
                BaseResponse<Object> baseResponse = JsonUtils2.fromJson(body, new TypeToken<BaseResponse<Object>>() {
                }.getType());
                if (baseResponse.getResCode() == 1) {
                    AccountLoginActivity.this.showToastRes(R.string.account_get_code_success);
                    // The timer's first tick sets isCountingDown, which stops
                    // updatePhoneLoginState from re-enabling the get-code button until onFinish.
                    verifyCodeTimer.start();
                    setVerifyCodeEnabledAsync(false);
                } else {
                    setVerifyCodeEnabledAsync(true);
                    if (TextUtils.isEmpty(baseResponse.getResMessage())){
                        showToastRes(R.string.account_get_code_failed);
                    } else {
                        AccountLoginActivity.this.showToastSafely(baseResponse.getResMessage());
                    }
                }
            }

            @Override
            public void fail(Call call, int code) {
                setVerifyCodeEnabledAsync(true);
                AccountLoginActivity.this.showToastRes(R.string.account_get_code_failed);
            }
        });
        // When the request could not be issued, the button is enabled directly here, because no
        // callback will run.
        if (!ret) {
            setVerifyCodeEnabledAsync(true);
            ToastUtils2.showRes(R.string.account_get_code_failed);
        }
    }

    private void initViews() {
        loadingDialog = new CustomDialog(this, R.style.loadingDialog);
        btnApplyAccount.setOnClickListener(clickListener);
        findViewById(R.id.fm_btn_login).setOnClickListener(clickListener); // sign up: the register server dialog
        btnLogin.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);
        tvForgetPwdAccount.setOnClickListener(clickListener);
        ibQQLogin.setOnClickListener(clickListener);
        ibWXLogin.setOnClickListener(clickListener);
        tvNoSelect.setOnClickListener(clickListener);
        edtTxtUsername.addTextChangedListener(usernameWatcher);
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(usernameWatcher);
        ivSetting.setOnClickListener(clickListener);
        edtPhoneNumber.addTextChangedListener(phoneWatcher);
        edtVerifyCode.addTextChangedListener(phoneWatcher);
        setupFocusListeners();
    }

    // Blocks the calling thread until the app reports that it has finished launching.
    private static void waitForAppLaunch() {
        // Polls AppState every 10 ms and logs on each pass. An interrupted sleep is printed and
        // the loop keeps going, so it ends only once initialization is reported.
        while (true) {
            Log.i(TAG, "app launch waiting...");
            if (AppState.isInitialized()) {
                Log.i(TAG, "app launch running...");
                break;
            }

            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touches the view directly, so call it on the UI thread only; network callbacks use
     * setVerifyCodeEnabledAsync instead.
     */
    private void setVerifyCodeEnabled(boolean enabled) {
        tvGetVerifyCode.setEnabled(enabled);
    }

    /**
     * Only afterTextChanged does any work: it re-checks whether account login can be enabled.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateAccountLoginState();
        }
    };

    /**
     * It is reached through runOnUiThread from a network callback, so it returns if the activity
     * is already finishing or destroyed. Cancel only dismisses the dialog; the right button shows
     * the loading dialog and then dismisses this one.
     */
    private void showReloginDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        StandardDialog dialog = new StandardDialog(this, StandardDialog.DialogLayout.WRAP_HEIGHT);
        dialog.setMessageFromResource(R.string.account_relogin_tips);
        dialog.setLeftButtonText(R.string.cancel);
        dialog.setRightButtonText(R.string.account_pay_in_your_login);
        dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                loadingDialog.show();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only dismisses; passing true does nothing, and showing the dialog is left to the click
     * handlers.
     */
    public void updateLoadingState(boolean loading) {
        if (!loading && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static void showToast(String msg) {
        ToastUtils2.showText(msg);
    }

    /**
     * Acts only on the register-success action. It switches to account mode first, because doLogin
     * reads isAccountLogin to pick its fields and grant type. It then fills in the new credentials
     * and logs in straight away, and the tabs are refreshed afterwards to show the account form.
     */
    private void handleRegisterResult(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (!"INTENT_ACTION_REGISTER_SUCCESS_LOGIN".equals(action)) {
            return;
        }

        String userName = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String password = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");

        isAccountLogin = true;
        edtTxtUsername.setText(userName);
        edtTxtPassword.setText(password);
        doLogin();
        updateLoginTypeTabs();
    }

    /**
     * Every change to the phone number or the code re-runs the phone-mode enable rules.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePhoneLoginState();
        }
    };

    /**
     * Account mode saves both the account and the password; phone mode saves only the number and
     * never the SMS code. doLogin calls this as soon as the login starts, not when it succeeds.
     */
    private void saveCredentials(String userName, String password) {
        if (isAccountLogin) {
            LoginInfoStore.saveAccount(this, userName, password);
        } else {
            LoginInfoStore.savePhoneNumber(this, userName);
        }
    }

    private void showReloginDialogOnUiThread() {
        runOnUiThread(this::showReloginDialog);
    }

    /**
     * Counts down 60,000 ms in 1,000 ms ticks. The label format is built once on the first tick as
     * "%ds" plus the suffix string; for example, 59,400 ms left gives 59400 / 1000 = 59, which
     * renders as "59s" followed by the suffix.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(1000 * 60, 1000) {
        private String format;

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isCountingDown) {
                isCountingDown = true;
            }
            if (TextUtils.isEmpty(format)) {
                format = "%ds" + getString(R.string.resend_verify_code_suffix);
            }
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.verify_code_counting));
            tvGetVerifyCode.setText(String.format(format, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Clears the countdown flag before updatePhoneLoginState so the get-code button can be
            // enabled again, provided the number still has at least 11 characters.
            isCountingDown = false;
            tvGetVerifyCode.setText(R.string.account_get_code);
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.verify_code_normal));
            updatePhoneLoginState();
        }
    };

    /**
     * Used by the back button and the back key. It opens IssueActivity and finishes this screen,
     * so returning from there does not come back here.
     */
    private void openIssueActivity() {
        Intent intent = new Intent();
        intent.setClass(this, IssueActivity.class);
        startActivity(intent);
        setShowLeaveToast(false);
        finish();
    }

    /**
     * An empty nickname falls back to the current user's display name, or to "unknown" when no
     * user info exists. The fixed room id and the nickname must both be non-empty, and the room id
     * must pass RoomIdValidator, with the network up, before a new LoginManagerDialog gets the
     * join intent.
     */
    private void joinDefaultRoom(String nickname) {
        if (nickname.isEmpty()) {
            CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                nickname = userInfo.getDisplayName();
            } else {
                nickname = "unknown";
            }
        }

        String roomId = "20088";
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickname)) {
            return;
        }

        // 验证房间号是否有效
        if (!RoomIdValidator.isValid(roomId)) {
            ToastUtils2.showRes(R.string.fm_handset_room_id_invalid);
            return;
        }

        // 网络是否正常
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils2.showRes(R.string.fm_network_unavailable);
            return;
        }

        Intent intent = new Intent();
        // The room id is sent as a long; Long.parseLong would throw NumberFormatException on text
        // that is not a number.
        intent.putExtra("roomId", Long.parseLong(roomId));
        intent.putExtra("nickname", nickname);
        intent.putExtra("meetingPassword", "");

        // 传递的数据信息
        JoinRoomParam param = new JoinRoomParam();
        // Join type 2 with saving on and both audio and video off; these are the only join
        // settings sent.
        param.setJoinType(2);
        param.setSaveFlag(true);
        param.setAudioEnable(false);
        param.setVideoEnable(false);
        intent.putExtra("join_param", param);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");

        // 去入会界面
        new LoginManagerDialog(this).joinMeeting(intent);
    }

    /**
     * Takes its input from the account fields or the phone fields depending on the mode. If either
     * value is empty it returns silently, and if the network is down it shows a toast. The grant
     * type extra is "password" for account mode and "sms_code" for phone mode.
     */
    private void doLogin() {
        String account = edtTxtUsername.getText().toString();
        String password = edtTxtPassword.getText().toString();
        if (!isAccountLogin) {
            account = edtPhoneNumber.getText().toString();
            password = edtVerifyCode.getText().toString();
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils2.showRes(R.string.fm_network_unavailable);
                return;
            }
            Intent intent = new Intent();
            intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
            intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", account);
            intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);

            if (isAccountLogin) {
                intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", "password");
            } else {
                intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", "sms_code");
            }
            // Credentials are saved right after the login is handed off, whatever its later
            // result.
            loginManagerDialog.startLogin(intent, false);
            saveCredentials(account, password);
            setShowLeaveToast(false);
        }
    }

    /**
     * Turns off the leave toast because opening settings is an intended navigation.
     */
    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
        overridePendingTransition(R.anim.settings_enter, R.anim.settings_exit);
        setShowLeaveToast(false);
    }

    private void showToastRes(int msg) {
        showToastSafely(getString(msg));
    }

    /**
     * Skips the toast once the activity is finishing or destroyed, and otherwise shows it on the
     * UI thread, so network callbacks on any thread can call it.
     */
    private void showToastSafely(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        runOnUiThread(() -> showToast(msg));
    }

    /**
     * tvSelect shows the label of the active mode and tvNoSelect, the clickable toggle, shows the
     * other one. It ends with updatePhoneLoginState in both modes, which sets btnLogin from the
     * phone fields, so onResume calls updateAccountLoginState afterwards when in account mode.
     */
    public void updateLoginTypeTabs() {
        if (isAccountLogin) {
            tvNoSelect.setText(R.string.account_login_hone_text);
            tvSelect.setText(R.string.account_login_account_text2);
            linearAccount.setVisibility(View.VISIBLE);
            linearPhone.setVisibility(View.GONE);
        } else {
            tvSelect.setText(R.string.account_login_hone_text);
            tvNoSelect.setText(R.string.account_login_account_text2);
            linearPhone.setVisibility(View.VISIBLE);
            linearAccount.setVisibility(View.GONE);
        }
        updatePhoneLoginState();
    }

    /**
     * Raises the crash flag, passes the entered text to joinDefaultRoom as its nickname argument,
     * then clears GlobalData's normal start-end flag.
     */
    public void joinRoomWithPassword(String password) {
        CrashFlagUtils.setFlag(true);
        joinDefaultRoom(password);
        GlobalData.setNormalStartEnd(false);
    }

    /**
     * Delivered on the main thread. Type 245 starts a login with an empty intent and the flag set
     * to true; type 247 clears all four inputs, and the watchers then disable the login button.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        if (baseDto.getType() == 245) {
            loginManagerDialog.startLogin(new Intent(), true);
        } else if (baseDto.getType() == 247) {
            edtTxtUsername.setText("");
            edtTxtPassword.setText("");
            edtPhoneNumber.setText("");
            edtVerifyCode.setText("");
        }
    }

    @OnClick(R.id.tvGetVerifyCode)
    public void onGetVerifyCodeClick(View view) {
        // The number is trimmed, and no length check is made here; the 11-character rule is
        // enforced only through the button's enabled state.
        final String phoneNumber = edtPhoneNumber.getText().toString().trim();
        checkMobileThenSendCode(phoneNumber);
    }

    /**
     * Each input swaps its own underline view between the focused and normal drawables as focus
     * comes and goes.
     */
    public void setupFocusListeners() {
        edtTxtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewAccountId.setBackgroundResource(R.drawable.input_underline_focused);
                } else {
                    viewAccountId.setBackgroundResource(R.drawable.input_underline_normal);
                }
            }
        });

        edtTxtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewAccountPass.setBackgroundResource(R.drawable.input_underline_focused);
                } else {
                    viewAccountPass.setBackgroundResource(R.drawable.input_underline_normal);
                }
            }
        });

        edtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewPhoneId.setBackgroundResource(R.drawable.input_underline_focused);
                } else {
                    viewPhoneId.setBackgroundResource(R.drawable.input_underline_normal);
                }
            }
        });

        edtVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewPhonePass.setBackgroundResource(R.drawable.input_underline_focused);
                } else {
                    viewPhonePass.setBackgroundResource(R.drawable.input_underline_normal);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result only clears the code field and returns early, so the QQ handling below is
        // skipped for it.
        if (resultCode == 103) {
            edtVerifyCode.setText("");
            return;
        }
        if (resultCode == 2001) {
            /**
             * 短信验证码超过最大数
             */
            ToastUtils2.showText(getString(R.string.send_verify_code_over_max));
        } else if (resultCode == 400 || resultCode == 8449) {
            // The same two result codes give a different message depending on the mode that was
            // used.
            if (isAccountLogin) {
                ToastUtils2.showText(getString(R.string.fm_handset_account_or_password_error));
            } else {
                ToastUtils2.showText(getString(R.string.verify_code_mismatch));
            }
        } else if (requestCode == DEFAULT_REQUEST_CODE && resultCode != DEFAULT_REQUEST_CODE) {
            ToastUtils2.showText(ResourceStringLookup.getStringByCode(this, resultCode));
        }

        // QQ login request code
        if (requestCode == 11101) {
            TencentAuthHelper.handleResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onCancel() {
        Logger.info(TAG, "onCancel");
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onComplete(Object result) {
        // Builds result.toString() in a log line before it is parsed, so a null result would fail
        // here.
        Logger.info(TAG, "onComplete " + result.toString());
        // Parses the JSON text of the QQ result into openid and access_token.
        QQLoginResponse response = new Gson().fromJson(result.toString(), QQLoginResponse.class);
        String openId = response.getOpenid();
        String accesstoken = response.getAccess_token();

        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setOpenId(openId);
        loginResponse.setToken(accesstoken);
        loginResponse.setType(LoginResponse.LoginType.QQ);
        // The QQ login response is stored in PlatformConfig before startLogin runs, so the login
        // started by the action below can read it.
        PlatformConfig.getInstance().setLoginResponse(loginResponse);

        Intent intent = new Intent();
        intent.setAction("INTENT_QQ_WX_LOGIN");
        loginManagerDialog.startLogin(intent, true);

        ibQQLogin.setEnabled(true);
        setShowLeaveToast(false);
    }

    /**
     * Order matters: the mode is restored before initViews, and loginManagerDialog must exist
     * before restoreSavedCredentials and startupLogin, which may force a login. EventBus
     * registration here is matched by the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setContentView(this, R.layout.activity_account_login);

        if (savedInstanceState != null) {
            isAccountLogin = savedInstanceState.getBoolean("isAccountLogin", true);
        }

        initViews();

        if (loginManagerDialog == null) {
            loginManagerDialog = createLoginManagerDialog();
        }

        restoreSavedCredentials();
        EventBus.getDefault().register(this);
        enableLeaveToast();
        startupLogin();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cancelling the timer stops further ticks from writing to tvGetVerifyCode after
        // destruction.
        verifyCodeTimer.cancel();
    }

    @Override
    public void onError(QQError qqError) {
        Logger.info(TAG, "onError msg:" + qqError.msg + " code:" + qqError.code);
        ibQQLogin.setEnabled(true);
    }

    /**
     * The login dialog is created if needed before handleRegisterResult, because that can call
     * doLogin, which uses loginManagerDialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (loginManagerDialog == null) {
            loginManagerDialog = createLoginManagerDialog();
        }
        Log.d(TAG, "onNewIntent: " + intent.getAction());
        handleRegisterResult(intent);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press of back opens IssueActivity; key repeats and all other keys go
            // to the superclass.
            if (event.getRepeatCount() == 0) {
                CrashFlagUtils.setFlag(true);
                openIssueActivity();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                return true;
            }
        }

        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // Re-enables the WeChat button that loginWithWeChat disabled before leaving for WeChat.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }
        // When the current server is not the FM one, QQ/WeChat login, account application,
        // password recovery and the mode toggle are hidden, and the inputs allow up to 256
        // characters. The FM server shows them all and limits the inputs to 32 characters.
        if (!ServerManager.getInstance().isCurFMServer()) {
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnApplyAccount.setVisibility(View.INVISIBLE);
            tvForgetPwdAccount.setVisibility(View.GONE);
            tvNoSelect.setVisibility(View.INVISIBLE);

            // setFilters replaces any filters the field had before, and the same applies in the
            // else branch.
            InputFilter[] filters = {new InputFilter.LengthFilter(256)};
            edtTxtUsername.setFilters(filters);
            edtTxtPassword.setFilters(filters);
        } else {
            otherWayLoginContainer.setVisibility(View.VISIBLE);
            btnApplyAccount.setVisibility(View.VISIBLE);
            tvForgetPwdAccount.setVisibility(View.VISIBLE);
            tvNoSelect.setVisibility(View.VISIBLE);

            InputFilter[] filters = {new InputFilter.LengthFilter(32)};
            edtTxtUsername.setFilters(filters);
            edtTxtPassword.setFilters(filters);
        }
        // With the toggle hidden on other servers, account mode is forced so the phone form cannot
        // stay visible.
        if (!ServerManager.getInstance().isCurFMServer()) {
            isAccountLogin = true;
        }
        // Refreshes the tabs first, then re-applies the enable rule for the active mode, because
        // updateLoginTypeTabs ends with the phone rule.
        updateLoginTypeTabs();
        if (isAccountLogin) {
            updateAccountLoginState();
        } else {
            updatePhoneLoginState();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where a missing value defaults to account mode.
        outState.putBoolean("isAccountLogin", isAccountLogin);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(@NonNull FsProcessStep step, @Nullable Object value, long param1, long param2) {
        // A successful LOGIN step closes this screen without the leave toast; the superclass still
        // receives every step.
        if (step == FsProcessStep.LOGIN) {
            setShowLeaveToast(false);
            finish();
        }
        super.onSuccess(step, value, param1, param2);
    }

    @Override
    public void releaseFlow(int flag) {

    }

    @Override
    public void onWarning(int warning) {
        // Warnings are only logged.
        Logger.info(TAG, "onWarning" + warning);
    }

    public void showPasswordDialog() {

        final InputPasswordDialog dialog;
        // Below API level 23 the dialog uses the loadingDialog style, and from 23 on it uses
        // account_dialog.
        if (Build.VERSION.SDK_INT < 23)
            dialog = new InputPasswordDialog(this, R.style.loadingDialog);
        else
            dialog = new InputPasswordDialog(this, R.style.account_dialog);

        dialog.setButtonCallback(new InputPasswordDialog.ButtonCallback() {
            @Override
            public void cancelOnClick() {
                dialog.dismiss();
            }

            @Override
            public void okOnClick(String pwd) {
                // Confirming passes the entered text to joinRoomWithPassword; only the cancel path
                // dismisses the dialog here.
                joinRoomWithPassword(pwd);
            }
        });
        dialog.setInputVisible(true);
        dialog.setTitle(getString(R.string.password_dialog_title));
        dialog.setHint(getString(R.string.password_dialog_message));
        dialog.setButtonText(getString(R.string.password_dialog_confirm));
        dialog.show();

    }
}
