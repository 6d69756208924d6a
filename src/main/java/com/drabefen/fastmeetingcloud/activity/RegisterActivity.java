/*
 * Runs the sign-up screen: the user requests a verification code for a phone number, fills in
 * company, nickname and a six-character password, and submits the registration. One text watcher
 * decides when the two buttons are enabled. A click on the code button starts a one-second
 * countdown and sends the code request, and the register button sends all four fields. Both HTTP
 * callbacks parse the reply and post typed messages to RegisterHandler, which does the UI work for
 * each reply. On success the trial details, phone number and password are passed to
 * RegisterCompleteActivity and this screen finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.RegisterResult;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerManager;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * A single onClick handles the back, register, get-code and agreement buttons, choosing the action
 * by view ID.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";

    @BindView(AppResources.IdRes.btn_back)
    Button btnBack;

    @BindView(AppResources.IdRes.edt_company_name)
    EditText edtTxtCompanyName;

    @BindView(AppResources.IdRes.edt_nickname)
    EditText edtTxtNickName;

    @BindView(AppResources.IdRes.edt_phone_number)
    EditText edtTxtPhoneNumber;

    @BindView(AppResources.IdRes.btn_get_password)
    TextView btnGetPassword;

    @BindView(AppResources.IdRes.edt_password)
    EditText edtTxtPassword;

    @BindView(AppResources.IdRes.til_password)
    LinearLayout tilPassword;

    @BindView(AppResources.IdRes.btn_register)
    Button btnRegister;

    @BindView(AppResources.IdRes.btn_pact)
    Button btnPact;
    /**
     * Saved by submitRegister or requestVerifyCode; onRegisterSuccess forwards this saved value
     * rather than the current field text.
     */
    private String phoneNumber;
    private String companyName;
    private String nickName;

    // get password countdown seconds
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Message what-codes posted to RegisterHandler; each one selects one branch of handleMessage.
     */
    private static final int MSG_COUNTDOWN_TICK = 1;
    private static final int MSG_REGISTER_SUCCESS_TOAST = 2;
    private static final int MSG_REGISTER_RESULT = 3;
    private static final int MSG_REGISTER_ERROR = 4;
    private static final int MSG_SERVER_MESSAGE = 5;
    private static final int MSG_CODE_SENT_MESSAGE = 6;
    private static final int MSG_CODE_ERROR_MESSAGE = 7;
    private static final int MSG_SEND_CODE_FAILED = 8;
    private static final int MSG_REGISTER_FAILED = 9;
    /**
     * Seconds left on the code button. It stays at 60 while no countdown runs, and the text
     * watcher treats exactly 60 as idle when it decides whether the code button may be enabled.
     */
    private int countdown = COUNTDOWN_SECONDS;

    /**
     * Created with the activity, so on the UI thread; Handler's no-argument constructor binds it
     * to that thread's looper, which is why replies from the HTTP callbacks reach the UI through
     * it.
     */
    private RegisterHandler handler = new RegisterHandler(this);

    /**
     * A static nested class holding a weak reference, so queued messages, including the delayed
     * countdown ticks, do not hold the activity strongly.
     */
    private static class RegisterHandler extends Handler {

        private WeakReference<RegisterActivity> activityRef;

        RegisterHandler(RegisterActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            RegisterActivity registerActivity = activityRef.get();
            // MSG_CODE_SENT_MESSAGE and MSG_CODE_ERROR_MESSAGE reach two helpers that behave the
            // same way: each shows the server text or a fallback, then restores the register
            // button.
            if (msg.what == MSG_COUNTDOWN_TICK) {
                tickCountdown(registerActivity);
            } else if (msg.what == MSG_REGISTER_SUCCESS_TOAST) {
                ToastUtils2.showToastRes(AppResources.StringRes.register_success_tip);
            } else if (msg.what == MSG_REGISTER_RESULT) {
                RegisterResult registerResult = (RegisterResult) msg.obj;
                registerActivity.onRegisterSuccess(registerResult);
            } else if (msg.what == MSG_REGISTER_ERROR) {
                registerActivity.resetRegisterButton();
                ToastUtils2.showToast(registerActivity.getString(AppResources.StringRes.tip_register_error));
            } else if (msg.what == MSG_SERVER_MESSAGE) {
                showServerMessage(msg, registerActivity);
            } else if (msg.what == MSG_SEND_CODE_FAILED) {
                registerActivity.onSendCodeFailed();
            } else if (msg.what == MSG_REGISTER_FAILED) {
                registerActivity.onRegisterRequestFailed();
            } else if (msg.what == MSG_CODE_SENT_MESSAGE) {
                showCodeError(msg, registerActivity);
            } else if (msg.what == MSG_CODE_ERROR_MESSAGE) {
                showRegisterError(msg, registerActivity);
            }
        }

        /**
         * Each tick decrements the count, shows the remaining seconds and schedules the next tick
         * one second later. Starting from 60, the label runs from 59s down to 0s; the tick that
         * finds 0 calls resetCountdown, about 60 seconds after the first tick.
         */
        private void tickCountdown(RegisterActivity registerActivity) {
            if (registerActivity.countdown > 0) {
                registerActivity.countdown--;
                registerActivity.btnGetPassword.setText(registerActivity.countdown + "s");
                sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
            } else {
                registerActivity.resetCountdown();
            }
        }

        /**
         * A null or empty message falls back to the generic server error string, and the register
         * button is re-enabled so the user can retry.
         */
        private void showRegisterError(android.os.Message msg, RegisterActivity registerActivity) {
            String errorMessage = (String) msg.obj;
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = registerActivity.getString(AppResources.StringRes.exception_enter_server);
            }
            ToastUtils2.showToast(errorMessage);
            registerActivity.resetRegisterButton();
        }

        /**
         * Shows the server text, or the same fallback on null or empty, then takes the register
         * button out of its in-progress state.
         */
        private void showCodeError(android.os.Message msg, RegisterActivity registerActivity) {
            String errorMessage = (String) msg.obj;
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = registerActivity.getString(AppResources.StringRes.exception_enter_server);
            }
            ToastUtils2.showToast(errorMessage);
            registerActivity.resetRegisterButton();
        }

        /**
         * Only a non-null message is shown, and only then is the countdown cancelled so a new code
         * can be requested; a null message leaves the countdown running.
         */
        private void showServerMessage(android.os.Message msg, RegisterActivity registerActivity) {
            if (msg.obj != null) {
                ToastUtils2.showToast((String) msg.obj);
                registerActivity.resetCountdown();
            }
        }
    }

    /**
     * Network-level failure of the code request; resetting the countdown makes the code button
     * usable again.
     */
    private void onSendCodeFailed() {
        ToastUtils2.showToast(getString(AppResources.StringRes.tip_request_failed));
        resetCountdown();
    }

    /**
     * Network-level failure of registration; the register button leaves its disabled, registering
     * state.
     */
    private void onRegisterRequestFailed() {
        ToastUtils2.showToast(getString(AppResources.StringRes.tip_request_failed));
        resetRegisterButton();
    }

    /**
     * Both watched fields share one TextWatcher, so an edit in either field re-evaluates both
     * buttons.
     */
    private void bindListeners() {
        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGetPassword.setOnClickListener(this);
        btnPact.setOnClickListener(this);
        edtTxtPhoneNumber.addTextChangedListener(textWatcher);
        edtTxtPassword.addTextChangedListener(textWatcher);
        edtTxtPassword.setOnFocusChangeListener(focusListener);
        edtTxtPhoneNumber.setOnFocusChangeListener(focusListener);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The code button needs a phone of at least 6 characters and no running countdown
        // (countdown still 60). The register button needs a phone of at least 6 characters and a
        // password of exactly 6, so a 5- or 7-character password keeps it disabled.
        @Override
        public void afterTextChanged(Editable text) {
            if (edtTxtPhoneNumber.length() >= 6 && countdown == 60) {
                btnGetPassword.setEnabled(true);
            } else {
                btnGetPassword.setEnabled(false);
            }

            if (edtTxtPhoneNumber.length() >= 6 && edtTxtPassword.length() == 6) {
                btnRegister.setEnabled(true);
            } else {
                btnRegister.setEnabled(false);
            }
        }
    };

    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> onEditFocusChanged(v, hasFocus);

    /**
     * The cast holds because this listener is attached only to the phone and password EditText
     * fields.
     */
    private static void onEditFocusChanged(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        ActivityUtils.handleEditTextFocus(editText);
    }

    /**
     * The agreement URL comes from ServerManager under the key registerAgreement and opens in
     * whichever app handles ACTION_VIEW. If none does, startActivity throws
     * ActivityNotFoundException, which is logged and shown as a toast.
     */
    private void openAgreement() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = ServerManager.getInstance().getAddress("registerAgreement");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
            overridePendingTransition(AppResources.AnimRes.activity_in, AppResources.AnimRes.activity_out);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils2.showToastRes(AppResources.StringRes.error_open_link_failed);
        }
    }

    /**
     * Reads all four fields and returns without feedback if any is empty. The text watcher does
     * not look at company or nickname, so these checks are what stop an incomplete form. Once they
     * pass, the button stays disabled and relabelled until a handler message restores it.
     */
    private void submitRegister() {
        KeyboardUtils2.hideSoftInput(this, btnRegister);
        phoneNumber = edtTxtPhoneNumber.getText().toString();
        companyName = edtTxtCompanyName.getText().toString();
        nickName = edtTxtNickName.getText().toString();
        String password = edtTxtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        if (TextUtils.isEmpty(companyName)) {
            return;
        }

        if (TextUtils.isEmpty(nickName)) {
            return;
        }

        btnRegister.setEnabled(false);
        btnRegister.setText(getString(AppResources.StringRes.register_registering));
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.registerRequest(registerCallback, phoneNumber, password, companyName, nickName);
    }

    /**
     * With resCode 1, the parsed result is posted for onRegisterSuccess. With resCode -999, the
     * error info's verify-code message is posted under one of two codes, depending on whether
     * resMessage is "success". Any other code, or any exception while reading or parsing
     * (including a null error info), posts the generic register error.
     */
    private HttpCallback registerCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            // With no response nothing is posted, so the register button keeps its disabled,
            // registering state.
            if (response == null) {
                return;
            }
            try {
                String json = response.body().string();
                Gson gson = new Gson();
                RegisterResult registerResult = gson.fromJson(json, RegisterResult.class);
                if (registerResult.getResCode() == 1) {
                    android.os.Message message = handler.obtainMessage();
                    message.what = MSG_REGISTER_RESULT;
                    message.obj = registerResult;
                    handler.sendMessage(message);
                } else if (registerResult.getResCode() == -999
                        && registerResult.getResMessage().equals("success")) {
                    android.os.Message message = handler.obtainMessage();
                    message.what = MSG_CODE_SENT_MESSAGE;
                    message.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(message);
                } else if (registerResult.getResCode() == -999) {
                    android.os.Message message = handler.obtainMessage();
                    message.what = MSG_CODE_ERROR_MESSAGE;
                    message.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(MSG_REGISTER_ERROR);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(MSG_REGISTER_ERROR);
            }
        }

        // A failure carrying only an error code ends up as a generic request-failed toast, and the
        // register button is restored.
        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(MSG_REGISTER_FAILED);
        }
    };

    /**
     * With resCode 1, a success toast is shown and the countdown keeps running. Any other code
     * sends resMessage to the handler, which cancels the countdown. An empty body, or JSON missing
     * resCode or resMessage, is only logged, so the countdown runs to its end.
     */
    private HttpCallback verifyCodeCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                return;
            }
            try {
                String json = response.body().string();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jobject = new JSONObject(json);
                int resCode = jobject.getInt("resCode");
                String resMessage = jobject.getString("resMessage");
                if (resCode == 1) {
                    handler.sendEmptyMessage(MSG_REGISTER_SUCCESS_TOAST);
                } else {
                    showServerMessage(resMessage);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(MSG_SEND_CODE_FAILED);
        }

        // Unlike the handler's method of the same name, this only wraps the text in an
        // MSG_SERVER_MESSAGE for the handler's thread.
        private void showServerMessage(String resMessage) {
            android.os.Message message = handler.obtainMessage();
            message.what = MSG_SERVER_MESSAGE;
            message.obj = resMessage;
            handler.sendMessage(message);
        }
    };

    /**
     * With an empty phone field no request is sent, but startCountdown has already posted the
     * first tick, so the countdown still runs.
     */
    private void requestVerifyCode() {
        phoneNumber = edtTxtPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.getVerifyCodeRequest(verifyCodeCallback, phoneNumber);
    }

    /**
     * Removing pending ticks ends the loop in tickCountdown; restoring 60 lets the text watcher
     * enable the code button again.
     */
    private void resetCountdown() {
        handler.removeMessages(MSG_COUNTDOWN_TICK);
        countdown = COUNTDOWN_SECONDS;
        btnGetPassword.setText(getString(AppResources.StringRes.tip_btn_get_password));
        btnGetPassword.setEnabled(true);
    }

    private void resetRegisterButton() {
        btnRegister.setEnabled(true);
        btnRegister.setText(getString(AppResources.StringRes.tip_register));
    }

    /**
     * The first tick is sent at once, not delayed, so the label shows 59s right away; the code
     * request goes out after the countdown has started.
     */
    private void startCountdown() {
        KeyboardUtils2.hideSoftInput(this, btnGetPassword);
        btnGetPassword.setEnabled(false);
        handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
        requestVerifyCode();
    }

    /**
     * Passes the trial details on as strings; the max-user value gets + "" because
     * RegisterCompleteActivity reads every extra with getStringExtra. The password is read from
     * the field at this moment, while phoneNumber is the value saved at submit. finish() takes
     * this screen off the back stack.
     */
    private void onRegisterSuccess(RegisterResult registerResult) {
        if (registerResult == null) {
            return;
        }
        resetRegisterButton();
        Intent intent = new Intent(this, RegisterCompleteActivity.class);
        String productName = registerResult.getProductName();
        if (!TextUtils.isEmpty(productName)) {
            // Left out when empty, so the next screen keeps its layout's default text.
            intent.putExtra("tryout_product", productName);
        }
        registerResult.getTryDays();
        String validityPeriodMsg = registerResult.getValidityPeriodMsg();
        intent.putExtra("tryout_time", validityPeriodMsg);
        intent.putExtra("try_out_max_user", registerResult.getTryPoint() + "");
        String password = edtTxtPassword.getText().toString();
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }


    /**
     * The on-screen back button finishes with the back_enter/back_exit animation, while the
     * hardware back key in onKeyDown uses close_enter/close_exit.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes.btn_back) {
            finish();
            overridePendingTransition(AppResources.AnimRes.back_enter, AppResources.AnimRes.back_exit);
        } else if (id == AppResources.IdRes.btn_register) {
            submitRegister();
        } else if (id == AppResources.IdRes.btn_get_password) {
            startCountdown();
        } else if (id == AppResources.IdRes.btn_pact) {
            openAgreement();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners attach to views from this layout, so bindListeners has to come after it.
        ThemeUtils.setContentLayout(this, AppResources.LayoutRes2.activity_register);
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so tickCountdown is not run again for a destroyed screen.
        handler.removeMessages(MSG_COUNTDOWN_TICK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled and consumed; repeats from holding the
        // key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                finish();
                overridePendingTransition(AppResources.AnimRes.close_enter, AppResources.AnimRes.close_exit);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
