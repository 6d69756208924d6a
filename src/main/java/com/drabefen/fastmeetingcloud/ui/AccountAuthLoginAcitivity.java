/*
 * Signs a user in over HTTP and opens the room list that matches the user's rights. The name and
 * password fields are checked as the user types, and the login button is enabled only while both
 * pass. On login the field values and the remember-password choice are saved through
 * ConfigService, and a loading dialog is shown. A login request is sent, and if it succeeds a
 * user-right request follows. The user level in that second response decides whether the admin or
 * the normal room list opens. The activity also registers with the MeetingCore singleton, which
 * calls it back with login results and room entry.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpLoginRequest;
import com.drabefen.fastmeetingcloud.detail.HttpLoginResponce;
import com.drabefen.fastmeetingcloud.detail.HttpUserRightRequest;
import com.drabefen.fastmeetingcloud.detail.HttpUserRightResponce;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.http.HstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.view.LineEdit;
import com.drabefen.fastmeetingcloud.view.SwitchButton;

/**
 * AccountAuthLoginAcitivity 登录页面
 */
@SuppressLint("ResourceAsColor")
public class AccountAuthLoginAcitivity extends BaseActivity implements MeetingBaseEvent {

    private static final String TAG = "AccountLogin";

    public EditText etAccount;
    public EditText etPassword;
    public MeetingCore coreSdk;
    private SwitchButton cbPasswdRem;
    String userName, userPwd, srvAddrLink;
    /**
     * Set in onCreate to the most recently created instance of this activity.
     */
    public static AccountAuthLoginAcitivity instance = null;
    public boolean flag = false;
    /**
     * The one loading dialog shared by showRequestDialog and both dismiss methods. When it is
     * null, showRequestDialog builds a new one.
     */
    public Dialog mDialog = null;
    Button loginButton;
    public com.drabefen.fastmeetingcloud.domain.ConfigEntity configEntity;
    private LineEdit nameLineEdit;
    private LineEdit passwordLineEdit;

    /**
     * Passwords shorter than this are rejected before the character check. For example, "abc" (3 <
     * 4) gets the password_len message.
     */
    public static final int PWD_MIN_LEN = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setSceernOrient(this, R.layout.accountlogin);

        instance = this;
        // initUI looks up views by id, so it has to run after the layout above has been applied.
        initUI();

        // 初始化SDK
        InitialSDK();
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this activity's window, so it is closed before the activity is
        // torn down.
        dismissDialog();
        super.onDestroy();
    }

    private void InitialSDK() {
        // coreSdk is assigned only here, so the listener is registered once per instance.
        // SetBaseEvent makes this activity the receiver of OnLoginMessage, onEnterRoom and the
        // other MeetingBaseEvent callbacks.
        if (null == coreSdk) {
            // 获取SDK,设置基础事件
            coreSdk = MeetingCore.GetInstance();
            coreSdk.SetBaseEvent(this);
        }
    }

    private void removeActivity() {
        // 删除AdminRoomListActivity与 NormalRoomListActivity
        if (null != NormalRoomListActivity.mActivities && NormalRoomListActivity.mActivities.size() > 0) {
            for (int i = 0; i < NormalRoomListActivity.mActivities.size(); i++) {
                NormalRoomListActivity.mActivities.get(i).finish();
            }
        }

        if (null != AdminRoomListActivity.mActivities && AdminRoomListActivity.mActivities.size() > 0) {
            for (int i = 0; i < AdminRoomListActivity.mActivities.size(); i++) {
                AdminRoomListActivity.mActivities.get(i).finish();
            }
        }

        // 关闭房间搜索页面
        if (null != RoomSearchActivity.instance)
            RoomSearchActivity.instance.finish();
    }

    /**
     * The (View) signature is the one Android requires for an onClick handler declared in a
     * layout.
     */
    public void LoginClick(View v) {
        login();
    }

    @Override
    public void onEnterRoom() {
        // Room-list screens are closed before MainActivity starts. This activity also finishes, so
        // Back from the room does not return here.
        removeActivity();
        Intent i = new Intent();
        i.setClass(AccountAuthLoginAcitivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void login() {
        // The values are saved before the request is sent. The dialog is shown first so that the
        // success or failure callbacks have a dialog to close.
        saveData();
        showRequestDialog();
        // getEditText can return null, and that null goes to the request body unchanged.
        dealLoginRequest(getEditText(etAccount), getEditText(etPassword));
    }

    @Override
    public void OnLoginMessage(int lr_result, boolean isinput) {
        // lr_result is a string resource id. It is compared with R.string.RESULT_INPUTPASSWORD and
        // otherwise shown directly as the toast text.
        dismissDialog();
        removeActivity();

        // Any open password prompt is finished so a new one replaces it instead of stacking.
        if (null != MettingPassword.instance)
            MettingPassword.instance.finish();

        // The screen moves to MettingPassword only when the core asks for a password and isinput
        // is true. Every other case, including RESULT_INPUTPASSWORD with isinput false, only shows
        // the message.
        if ((R.string.RESULT_INPUTPASSWORD == lr_result) && isinput) {
            Intent i = new Intent();
            i.setClass(this, MettingPassword.class);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(this, lr_result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes and drops a held dialog whether or not it is showing. dismissDialog, by contrast,
     * keeps a hidden dialog.
     */
    public void dissmissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Acts only when the dialog is showing. A dialog that exists but is hidden stays in mDialog,
     * and showRequestDialog reuses it.
     */
    public void dismissDialog() {
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void initUI() {
        getTopNavigation().setTitle(R.string.login_btn_account);

        // DisplayMode is a shared static, so other screens that read ScreenInfo will see this
        // value.
        ScreenInfo.DisplayMode = 4;

        nameLineEdit = (LineEdit) findViewById(R.id.line_username);
        passwordLineEdit = (LineEdit) findViewById(R.id.line_password);

        etAccount = nameLineEdit.getEditText();
        etPassword = passwordLineEdit.getEditText();
        loginButton = (Button)findViewById(R.id.btn_login);

        nameLineEdit.getRootView().setBackgroundColor(android.R.color.transparent);
        passwordLineEdit.getRootView().setBackgroundColor(android.R.color.transparent);
        nameLineEdit.getTextView().setTextColor(getResources().getColor(R.color.white));
        passwordLineEdit.getTextView().setTextColor(getResources().getColor(R.color.white));
        nameLineEdit.setLineColorId(R.color.line_login_nomal, R.color.line_login_select);
        passwordLineEdit.setLineColorId(R.color.line_login_nomal, R.color.line_login_select);
        etAccount.setTextColor(getResources().getColor(R.color.white));
        etPassword.setTextColor(getResources().getColor(R.color.white));
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        nameLineEdit.limitInput(32);
        passwordLineEdit.limitInput(32);

        nameLineEdit.setErrorBg(R.color.login_line_error_bg);
        passwordLineEdit.setErrorBg(R.color.login_line_error_bg);

        // LineEdit passes the current text to cheack. Each check ends in allLegal, so the button
        // always reflects both fields.
        nameLineEdit.setiCall(new LineEdit.IEditCall() {

            @Override
            public void cheack(String str) {
                legalNameEdit(str);
            }
        });

        passwordLineEdit.setiCall(new LineEdit.IEditCall() {

            @Override
            public void cheack(String str) {
                legalPwdEdit(str);
            }
        });

        cbPasswdRem = (SwitchButton) findViewById(R.id.login_passwd_remeber);
        configEntity = ConfigService.getConfigEntityInstance();

        // Prefills the stored name and puts the cursor at the end of it.
        if (!TextUtils.isEmpty(configEntity.name)) {
            etAccount.setText(configEntity.name);
            etAccount.setSelection(configEntity.name.length());
        }

        // The password is restored, and the switch turned on, only when remembering is enabled and
        // a non-empty password is stored.
        if (configEntity.IsSaveNameAndPw && (!TextUtils.isEmpty(configEntity.password))) {
            etPassword.setText(configEntity.password);
            etPassword.setSelection(configEntity.password.length());
            cbPasswdRem.setChecked(true);
        }
        // Sets the button's starting state from whatever legality the two LineEdits report now.
        allLegal();
    }

    public boolean allLegal() {
        // Both fields must be legal. If either one is not, the button is disabled and drawn with
        // the disabled style.
        boolean allLegal = nameLineEdit.isLegal() && passwordLineEdit.isLegal();
        dealLoginEnable(allLegal);
        return allLegal;
    }

    public void dealLoginEnable(boolean enable) {
        loginButton.setEnabled(enable);
        if (enable) {
            loginButton.setBackgroundResource(R.drawable.btn_style_one);
            loginButton.setTextColor(getResources().getColor(R.color.login_line_normal_textbg));
        } else {
            loginButton.setBackgroundResource(R.drawable.button_login_username_disable);
            loginButton.setTextColor(getResources().getColor(R.color.login_line_error_textbg));
        }
    }

    public boolean legalNameEdit(String name) {
        boolean islegal = false;
        // Checks run in order. An empty value gives username_null. A non-empty value that
        // InputUtil.isLegalStr rejects gives username_error. Only a value that passes both is
        // marked legal.
        if (TextUtils.isEmpty(name)) {
            nameLineEdit.showErrMsg(getString(R.string.username_null));
        } else if (!InputUtil.isLegalStr(name)) {
            nameLineEdit.showErrMsg(getString(R.string.username_error));
        } else {
            nameLineEdit.setLegal();
            islegal = true;
        }
        allLegal();
        return islegal;
    }

    public boolean legalPwdEdit(String password) {
        boolean islegal = false;
        // Checks run in order: empty, then shorter than PWD_MIN_LEN, then InputUtil.isLegalPwdStr.
        // For example, "abcd" passes the length check and is then judged on its characters.
        if (TextUtils.isEmpty(password)) {
            passwordLineEdit.showErrMsg(getString(R.string.password_null));
        } else if (password.length() < PWD_MIN_LEN) {
            passwordLineEdit.showErrMsg(getString(R.string.password_len));
        } else if (!InputUtil.isLegalPwdStr(password)) {
            passwordLineEdit.showErrMsg(getString(R.string.password_error));
        } else {
            passwordLineEdit.setLegal();
            islegal = true;
        }
        allLegal();
        return islegal;
    }

    @Override
    public void OnConnectMessage() {
        dismissDialog();
    }

    @Override
    public void onConnectLock() {

    }

    @Override
    public void OnSelectRoomListMessage() {

    }

    public void lauchSelect(HttpUserRightResponce response) {
        dismissDialog();
        Intent i = new Intent();
        // A null response counts as non-admin, so it leads to NormalRoomListActivity.
        if (isAdmin(response)) {
            i.setClass(this, AdminRoomListActivity.class);
        } else {
            i.setClass(this, NormalRoomListActivity.class);
        }
        startActivity(i);
        finish();
    }

    /**
     * Opens the normal room list directly, without looking at user rights.
     */
    public void lauchNormalRoom() {
        dismissDialog();
        Intent intent = new Intent();
        intent.setClass(this, NormalRoomListActivity.class);
        startActivity(intent);
        finish();
    }

    public boolean isAdmin(HttpUserRightResponce response) {
        boolean isAdmin = false;
        // Only levels 1 and 2 count as admin. Level 3, or a null response, gives false.
        if (response != null && (response.getUserLevel() == 1 || response.getUserLevel() == 2)) {
            isAdmin = true;
        }

        return isAdmin;
    }

    @Override
    public void backOperate(View v) {
        // The password is written only when the switch is on. When it is off, only the flag is
        // cleared and configEntity.password keeps its earlier value.
        if (cbPasswdRem.isChecked()) {
            configEntity.IsSaveNameAndPw = true;
            configEntity.password = etPassword.getText().toString();
        } else {
            configEntity.IsSaveNameAndPw = false;
        }
        configEntity.name = etAccount.getEditableText().toString();
        configEntity.showOfflineUser = false;

        Log.v(TAG, "name=" + configEntity.name);
        ConfigService.SaveConfig(this);

        finish();
    }

    /**
     * Handles only the first Back press (repeat count 0), saving the same way as backOperate and
     * then finishing. It returns false for every key, so it never reports an event as handled.
     */
    @Override
    public boolean onKeyDown(int featureId, KeyEvent event) {
        if (featureId == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (cbPasswdRem.isChecked()) {
                configEntity.IsSaveNameAndPw = true;
                configEntity.password = etPassword.getText().toString();
            } else {
                configEntity.IsSaveNameAndPw = false;
            }

            configEntity.name = etAccount.getEditableText().toString();
            configEntity.showOfflineUser = false;

            Log.v(TAG, "name=" + configEntity.name);
            ConfigService.SaveConfig(this);

            finish();
        }

        return false;
    }

    public void rememberPwd(View view) {
        // The switch is only read when values are saved, so toggling it has no effect until then.
        boolean flag = cbPasswdRem.isChecked();
        cbPasswdRem.setChecked(!flag);
    }

    /**
     * Called by login before any request is sent. It stores the name, the remember flag and
     * showOfflineUser = false, then persists them through ConfigService.
     */
    public void saveData() {
        configEntity.password = etPassword.getText().toString(); // the room entries sign in with it; stored only when remembered
        if (cbPasswdRem.isChecked()) {
            configEntity.IsSaveNameAndPw = true;
        } else {
            configEntity.IsSaveNameAndPw = false;
        }

        configEntity.name = etAccount.getEditableText().toString();
        configEntity.showOfflineUser = false;

        Log.v(TAG, "name=" + configEntity.name);
        ConfigService.SaveConfig(this);
    }

    public void showRequestDialog() {
        // Builds the dialog only once and shows it only if it is hidden, so repeated logins reuse
        // one dialog instead of stacking.
        if (null == mDialog) {
            mDialog = DialogFactory.creatRequestDialog(this, R.string.loading_login, R.layout.loading);
        }
        if (!mDialog.isShowing())
            mDialog.show();
    }

    public String getEditText(EditText editText) {
        // Returns null when the view or its editable text is null, and the text otherwise.
        return null == editText || null == editText.getEditableText() ? null : editText.getEditableText().toString();
    }

    public void dealLoginRequest(String name, String password) {
        // This is the first of two chained requests. The loading dialog stays open through both
        // and is closed by lauchSelect or by a fail callback.
        IResult request = new IResult() {

            @Override
            public void success(Object result) {
                HttpLoginResponce loginResp = (HttpLoginResponce) result;
                // The login response is stored on the HstInstance singleton before the rights
                // request is sent.
                HstInstance.getInstace().setLoginResponce(loginResp);
                dealUserRightRequest();
            }

            @Override
            public void fail(int code, String msg) {
                dismissDialog();
                // 400: 用户名或密码错误
                if (code == 400) {
                    Toast.makeText(getApplicationContext(), getString(R.string.accout_login_err), 1000).show();
                } else {
                    Toast.makeText(getApplicationContext(), msg, 1000).show();
                }
            }
        };

        HstContext ctx = HstContext.getInstance(getApplicationContext());
        HttpLoginRequest loginRequest = new HttpLoginRequest(ctx, request);
        // The login header comes from getAuthOgnization. The rights request below uses
        // getSourceOgnization instead.
        loginRequest.setHeadData(AuthUtil.getAuthOgnization());
        loginRequest.setBodyData(name, password);
        ctx.getHttpClient().executeRequest(loginRequest);
    }

    public void dealUserRightRequest() {
        IResult request = new IResult() {

            @Override
            public void success(Object result) {
                HttpUserRightResponce response = (HttpUserRightResponce) result;
                // lauchSelect closes the dialog, picks admin or normal by user level, and finishes
                // this screen.
                lauchSelect(response);
            }

            @Override
            public void fail(int code, String msg) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), msg, 1000).show();
            }
        };

        HstContext ctx = HstContext.getInstance(getApplicationContext());
        HttpUserRightRequest controlRequest = new HttpUserRightRequest(ctx, request);
        // No body is set on this request. Only the source header is sent.
        controlRequest.setHeadData(AuthUtil.getSourceOgnization());
        ctx.getHttpClient().executeRequest(controlRequest);
    }
}
