/*
 * Signs a user in through the MeetingCore SDK by connecting to a server address. It then reacts to
 * the SDK's callbacks by opening the password prompt, the admin room list or the meeting screen.
 * On a login tap the name, the remember choice and the password (only if remembered) are saved,
 * and empty fields are refused with a toast. Otherwise any earlier session is logged out and the
 * address is chosen and completed with a protocol prefix and port. MeetingCore.appStep is shared
 * with the SDK singleton. It is set to 1 after each tap, and login reads it to decide whether to
 * log out first.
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
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.view.LineEdit;
import com.drabefen.fastmeetingcloud.view.SwitchButton;

@SuppressLint("ResourceAsColor")
public class AccountLogin extends BaseActivity implements MeetingBaseEvent {

    private static final String TAG = "AccountLogin";

    public EditText etAccount;
    public EditText etPassword;
    public MeetingCore coreSdk;
    private SwitchButton cbPasswdRem;
    String userName, userPwd, srvAddrLink;

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static AccountLogin instance = null;

    public boolean flag = false;
    public Dialog mDialog = null;
    Button loginButton;
    public com.drabefen.fastmeetingcloud.domain.ConfigEntity configEntity;
    private LineEdit nameLineEdit;
    private LineEdit passwordLineEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setSceernOrient(this, R.layout.accountlogin);

        instance = this;
        initUI();

        // 初始化SDK
        InitialSDK();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /*
     * SDK
     */
    private void InitialSDK() {
        if (null == coreSdk) {
            // 获取SDK,设置基础事件
            coreSdk = MeetingCore.GetInstance();
            coreSdk.SetBaseEvent(this);
        }
    }

    public void LoginClick(View v) {
        login();
        // Runs after login() returns. On a later tap appStep is already 1, so login calls
        // coreSdk.logout before connecting again.
        MeetingCore.appStep = 1;
    }


    @Override
    public void OnLoginMessage(int lr_result, boolean isinput) {
        dismissDialog();


        //删除AdminRoomListActivity
        if (AdminRoomListActivity.mActivities.size() > 0) {
            for (int i = 0; i < AdminRoomListActivity.mActivities.size(); i++) {
                AdminRoomListActivity.mActivities.get(i).finish();
            }
        }

        if (null != MettingPassword.instance)
            MettingPassword.instance.finish();

        // Moves to MettingPassword only when a password is requested and isinput is true. Any
        // other result is shown as the toast text, using the string id.
        if ((R.string.RESULT_INPUTPASSWORD == lr_result) && isinput) {
            Intent i = new Intent();
            i.setClass(this, MettingPassword.class);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(this, lr_result, Toast.LENGTH_SHORT).show();
            // loginFair has an empty body, so a failure ends with only the toast.
            loginFair();
        }
    }

    // 登录失败
    public void loginFair() {

    }


    @Override
    public void OnConnectMessage() {
        dismissDialog();
        // A connection message here is treated as a failed connect.
        Toast.makeText(AccountLogin.this, R.string.login_conn_error, Toast.LENGTH_SHORT).show();
        loginFair();
    }

    @Override
    public void onConnectLock() {
        Toast.makeText(AccountLogin.this, R.string.connect_lock_room, Toast.LENGTH_SHORT).show();
    }


    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 初始化页面
     */
    public void initUI() {
        getTopNavigation().setTitle(R.string.login_btn_account);
        getTopNavigation().setLeftIcon(R.drawable.title_btn_back, R.string.back);

        ScreenInfo.DisplayMode = 4;

        nameLineEdit = (LineEdit) findViewById(R.id.line_username);
        passwordLineEdit = (LineEdit) findViewById(R.id.line_password);

        etAccount = nameLineEdit.getEditText();
        etPassword = passwordLineEdit.getEditText();

        nameLineEdit.getRootView().setBackgroundColor(android.R.color.transparent);
        passwordLineEdit.getRootView().setBackgroundColor(android.R.color.transparent);

        nameLineEdit.getTextView().setTextColor(getResources().getColor(R.color.white));
        passwordLineEdit.getTextView().setTextColor(getResources().getColor(R.color.white));

        nameLineEdit.setLineColorId(R.color.line_login_nomal, R.color.line_login_select);
        passwordLineEdit.setLineColorId(R.color.line_login_nomal, R.color.line_login_select);

        etAccount.setTextColor(getResources().getColor(R.color.white));
        etPassword.setTextColor(getResources().getColor(R.color.white));
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        // setMaxEms bounds the field's width in ems. It does not limit how many characters can be
        // typed.
        etPassword.setMaxEms(32);

        cbPasswdRem = (SwitchButton) findViewById(R.id.login_passwd_remeber);
        configEntity = ConfigService.getConfigEntityInstance();

        // Clears the static admin-list instance whenever this screen is built.
        AdminRoomListActivity.instance = null;

        // The name is always prefilled, so configEntity.name must be non-null for the length()
        // call.
        etAccount.setText(configEntity.name);
        etAccount.setSelection(configEntity.name.length());

        // When remembering is on, the stored password is restored even if it is empty.
        if (configEntity.IsSaveNameAndPw) {
            etPassword.setText(configEntity.password);
            etPassword.setSelection(configEntity.password.length());
            cbPasswdRem.setChecked(true);
        }

        loginButton = (Button)findViewById(R.id.btn_login);
    }

    /**
     * 登录
     */
    public void login() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Values are saved before the empty checks, so even blank fields are persisted.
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

        // Only one missing field is reported, the account first. The SDK login runs only when both
        // fields are non-empty.
        if (etAccount.getText().length() == 0) {
            etAccount.requestFocus();
            Toast.makeText(this, R.string.login_acct_noinput, Toast.LENGTH_SHORT).show();
        } else if (etPassword.getText().length() == 0) {
            etPassword.requestFocus();
            Toast.makeText(this, R.string.login_pwd_noinput, Toast.LENGTH_SHORT).show();
        } else {
            if (MeetingCore.appStep != 0) {
                coreSdk.logout();
            }
            showRequestDialog(false);
            String ipAddr;
            // Uses the default server from SystemInitor, or the configured serverIp after
            // normalising it.
            if (configEntity.IsSaveDefaultServer) {
                ipAddr = SystemInitor.getInstance().getServerAddr();
            } else {
                ipAddr = configEntity.serverIp;

                if (!TextUtils.isEmpty(ipAddr)) {
                    if (!ipAddr.startsWith("TCP:"))
                        ipAddr = "TCP:" + ipAddr;

                    int charNumber = StringUtil.getCharCount(ipAddr, ':');
                    if (charNumber <= 1)
                        ipAddr += ":1089";//默认的端口号
                }
            }

            Log.v(TAG, "ipAddr=" + ipAddr);
            // Results come back through OnLoginMessage, OnConnectMessage, OnSelectRoomListMessage
            // or onEnterRoom, because SetBaseEvent(this) was called.
            coreSdk.login(ipAddr, etAccount.getText().toString(), etPassword.getText().toString());
        }
    }

    @Override
    public void backOperate(View v) {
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

    @Override
    public void OnSelectRoomListMessage() {
        // Closes every existing admin list, then opens a fresh one and finishes this login screen.
        if (AdminRoomListActivity.mActivities.size() > 0) {
            for (int i = 0; i < AdminRoomListActivity.mActivities.size(); i++) {
                AdminRoomListActivity.mActivities.get(i).finish();
            }
        }

        Intent i = new Intent();
        i.setClass(AccountLogin.this, AdminRoomListActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onEnterRoom() {
        // No size check is needed here: with zero entries the loop does nothing.
        for (int i = 0; i < AdminRoomListActivity.mActivities.size(); i++) {
            AdminRoomListActivity.mActivities.get(i).finish();
        }

        Intent i = new Intent();
        i.setClass(AccountLogin.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves the same way as backOperate on the first Back press and finishes. Both paths
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
            return false;
        }

        return false;
    }

    public void rememberPwd(View view) {
        boolean flag = cbPasswdRem.isChecked();
        cbPasswdRem.setChecked(!flag);
    }

    /**
     * 构建Dialog
     */
    public void showRequestDialog(boolean isEnterRoom) {
        // Always replaces any held dialog. isEnterRoom only picks the message, and login passes
        // false.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (isEnterRoom)
            mDialog = DialogFactory.creatRequestDialog(this,
                    R.string.loading_enterroom, R.layout.loading);
        else
            mDialog = DialogFactory.creatRequestDialog(this,
                    R.string.loading_login, R.layout.loading);

        mDialog.show();
    }

}
