/*
 * Runs the bind-account screen. After the user enters an account and password, it logs in, fetches
 * the current user, and then binds the stored login identity to that user, opening
 * BindingSuccessActivity when all three requests succeed. Each HTTP callback only parses its
 * response, stores results in PlatformConfig and posts a message code. ActivityHandler receives
 * the codes on the main thread and starts the next request, so the steps run in the order login,
 * user info, bind. The non-cancelable progress dialog shown on tap is closed by the failure paths
 * or by onDestroy.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources.AnimRes;
import com.drabefen.fastmeetingcloud.AppResources.IdRes;
import com.drabefen.fastmeetingcloud.AppResources.LayoutRes2;
import com.drabefen.fastmeetingcloud.AppResources.StringRes2;
import com.drabefen.fastmeetingcloud.ValueHelper;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.CurrentUserInfoDto;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.LoginResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class BindingActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "BindingActivity";

    /**
     * Message codes posted by the HTTP callbacks; each one selects the next step of the chain in
     * ActivityHandler.
     */
    private static final int MSG_LOGIN_OK = 1;
    private static final int MSG_ACCOUNT_EXISTS = 2;
    private static final int MSG_USER_INFO_OK = 3;
    private static final int MSG_BIND_SUCCESS = 4;
    private static final int MSG_ERROR = 5;

    /**
     * Bind view
     */
    @BindView(IdRes.btn_back)
    Button btnBack;
    /**
     * Bind view
     */
    @BindView(IdRes.edt_username)
    EditText edtUsername;
    /**
     * Bind view
     */
    @BindView(IdRes.edt_password)
    EditText edtPassword;
    /**
     * Bind view
     */
    @BindView(IdRes.btn_binding)
    Button btnBinding;
    /**
     * Bind view
     */
    @BindView(IdRes.btn_forget)
    Button btnForget;

    private ProgressDialog progressDialog;
    /**
     * Created during activity construction, so its messages are handled on the main thread, where
     * every UI update of the chain happens.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setContentView(this, LayoutRes2.activity_binding);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here also covers the success path, which finishes the activity while the
        // dialog is still showing.
        progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event acts, so holding the key does not close repeatedly; returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeWithAnimation();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        btnBack.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        edtUsername.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);

        // Not cancelable, so the user cannot close it while the chain runs; only code dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(StringRes2.progress_message));
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == IdRes.btn_back) {
            closeWithAnimation();
        } else if (resId == IdRes.btn_binding) {
            // Hides the keyboard and shows the dialog before the request, so the user cannot edit
            // or tap again while it runs.
            KeyboardUtils2.hideKeyboard(this, view);
            progressDialog.show();
            requestLogin();
        } else if (resId == IdRes.btn_forget) {
            openHelpPage();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The bind button is enabled only while both fields hold at least one character;
        // whitespace counts.
        boolean hasUsername = edtUsername.length() >= 1;
        boolean hasPassword = edtPassword.length() >= 1;
        btnBinding.setEnabled(hasUsername && hasPassword);
    }

    private void closeWithAnimation() {
        finish();
        overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit);
    }

    private void requestLogin() {
        // Without a network the chain never starts, and the dialog shown by onClick is dismissed
        // here.
        if (!NetUtils.isNetworkConnected()) {
            progressDialog.dismiss();
            ToastUtils2.showToast(StringRes2.network_unavailable);
            return;
        }

        String account = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        if (!TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(password)) {
            HttpRequest request = new HttpRequest(this);
            // The login result arrives in loginCallback, which starts the rest of the chain.
            request.loginRequest(account, password, "password", 0, loginCallback);
        }
    }

    private HttpCallback loginCallback = new HttpCallback() {

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String content = response.body().string();
                // Stores the parsed login info globally before posting, so later steps can read it
                // from PlatformConfig.
                LoginInfo loginInfo = new Gson().fromJson(content, LoginInfo.class);
                PlatformConfig.getInstance().setLoginInfo(loginInfo);
                handler.sendEmptyMessage(MSG_LOGIN_OK);

            } catch (IOException e) {
                // A failed body read becomes the general failure message.
                Logger.warn(TAG, e);
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }

        @Override
        public void fail(Call call, int code) {
            // HTTP 400 from login shows the login_rejected text instead of the generic failure
            // toast.
            if (code == 400) {
                handler.sendEmptyMessage(MSG_ACCOUNT_EXISTS);
            } else {
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }

    };

    private HttpCallback userInfoCallback = new HttpCallback() {

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String content = response.body().string();
                // Only the user part of the response is stored; requestBinding reads it back.
                CurrentUserInfoDto infoDto = new Gson().fromJson(content, CurrentUserInfoDto.class);
                PlatformConfig.getInstance().setCurrentUserInfo(infoDto.getUserInfo());
                handler.sendEmptyMessage(MSG_USER_INFO_OK);

            } catch (IOException e) {
                Logger.warn(TAG, e);
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(MSG_ERROR);
        }

    };

    private HttpCallback bindCallback = new HttpCallback() {

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            // The bind response body is not read; reaching success is enough to finish the flow.
            handler.sendEmptyMessage(MSG_BIND_SUCCESS);
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    };

    /**
     * Static, with a weak reference, so pending messages do not keep a finished activity in
     * memory.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<BindingActivity> activityRef;

        ActivityHandler(BindingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone are dropped, so no request or toast
            // follows.
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }

            switch (msg.what) {
                case MSG_LOGIN_OK:
                    requestUserInfo(activity);
                    break;

                case MSG_ACCOUNT_EXISTS:
                    showMessageAndDismiss(activity);
                    break;

                case MSG_USER_INFO_OK:
                    requestBinding(activity);
                    break;

                case MSG_BIND_SUCCESS:
                    navigateToSuccess(activity);
                    break;

                case MSG_ERROR:
                    showFailure(activity);
                    break;

                default:
                    break;
            }
        }

        private void requestUserInfo(BindingActivity activity) {
            HttpRequest request = new HttpRequest(activity);
            request.getCurrentUserInfoRequest(activity.userInfoCallback);
        }

        private void showMessageAndDismiss(BindingActivity activity) {
            ToastUtils2.showToastText(activity.getString(StringRes2.login_rejected));
            activity.progressDialog.dismiss();
        }

        private void requestBinding(BindingActivity activity) {
            CurrentUserInfo info = PlatformConfig.getInstance().getCurrentUserInfo();
            // This login response is a different record from the LoginInfo stored by
            // loginCallback.
            LoginResponse response = PlatformConfig.getInstance().getLoginResponse();
            // With no stored user or login response the chain stops here and reports a failure.
            if (info == null || response == null) {
                showFailure(activity);
                return;
            }

            String userId = info.getUserId();
            String openId = response.getOpenId();
            String token = response.getToken();
            int type;
            // Maps the login type to the numeric code passed to bindingAccount: QQ 4, WeChat 3,
            // EMail 2, Phone 1, and any other type -1; e.g. a WeChat login sends type 3.
            if (response.getType() == LoginResponse.LoginType.QQ) {
                type = 4;

            } else if (response.getType() == LoginResponse.LoginType.WeChat) {
                type = 3;

            } else if (response.getType() == LoginResponse.LoginType.EMail) {
                type = 2;

            } else if (response.getType() == LoginResponse.LoginType.Phone) {
                type = 1;

            } else {
                type = -1;
            }

            // All three identifiers must be non-empty and the type known; otherwise no request is
            // made and the failure toast is shown.
            if (!TextUtils.isEmpty(userId)
                    && !TextUtils.isEmpty(openId)
                    && !TextUtils.isEmpty(token)
                    && type != -1) {

                HttpRequest request = new HttpRequest(activity);
                request.bindingAccount(userId, openId, token, type, activity.bindCallback);
            } else {
                showFailure(activity);
            }
        }

        private void navigateToSuccess(BindingActivity activity) {
            Intent intent = new Intent(activity, BindingSuccessActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(AnimRes.open_enter, AnimRes.open_exit);
            // Finishing after the start removes this screen from the back stack, so back from the
            // success screen does not return here; onDestroy then dismisses the dialog.
            activity.finish();
        }

        private void showFailure(BindingActivity activity) {
            // Dismisses the dialog so the user can retry, then shows the generic failure toast.
            activity.progressDialog.dismiss();
            ToastUtils2.showToast(StringRes2.request_failed);
        }

    }

    private void openHelpPage() {
        try {
            // Opens the reset-password URL in an app that handles ACTION_VIEW; having no such app,
            // or lacking permission, ends in a toast instead of a crash.
            Uri uri = Uri.parse(ValueHelper.getResetPwdUrl(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils2.showToast(StringRes2.no_activity_found);
        } catch (SecurityException e) {
            Logger.error(TAG, e);
            ToastUtils2.showToast(StringRes2.permission_denied);
        }
    }

}
