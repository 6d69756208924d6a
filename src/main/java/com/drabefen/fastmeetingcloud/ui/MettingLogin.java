/*
 * Login screen where the user types a numeric room id and a nickname, then asks MeetingCore to
 * start that room. Each field's LineEdit calls back into legalRoomEdit or legalNicknameEdit; these
 * show or clear the error and then call allLegal, which turns the login button on or off.
 * login_meeting saves both fields into the shared ConfigEntity, shows a progress dialog, builds
 * the server address and calls directStartupRoom. The answer comes back through the
 * MeetingBaseEvent methods this activity implements: it may show an error toast, open
 * MettingPassword, or open MainActivity. The static MeetingCore.appStep is read before a new start
 * and set to 3 after it.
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
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.receiver.CrashApplication;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.view.LineEdit;
import com.drabefen.fastmeetingcloud.view.LineEdit.IEditCall;

/**
 * The the room login interface
 */
public class MettingLogin extends BaseActivity implements MeetingBaseEvent {

    private static final String TAG = "MettingLogin";

    /**
     * Static reference set in onCreate, so it points to the most recently created login screen.
     */
    public static MettingLogin instance;//To ensure the the singleton mode


    /**
     * Wraps the room id EditText. Its isLegal flag is one of the two inputs to allLegal.
     */
    private LineEdit roomIdLineEdit;

    /**
     * To join the room Number
     */
    private EditText roomid;

    /**
     * The Nick Name
     */
    private EditText dispaly;

    /**
     * Connect the room button
     */
    public Button loginButton;

    /**
     * To shared all the components, which contains all kinds of SDK interface
     */
    public MeetingCore coreSdk;
    /**
     * Progress dialog shown while a login is pending. dismissDialog sets it back to null once it
     * is dismissed.
     */
    public Dialog mDialog = null;
    /**
     * Shared config object taken from ConfigService in initUI. Its meetingid and nickname fields
     * are overwritten from the form before each SaveConfig.
     */
    private ConfigEntity configEntity;
    private LineEdit nickNameLineEdit;

    /**
     * Gets the core only while coreSdk is null, so it runs once per instance. It passes this
     * activity, a MeetingBaseEvent, to SetBaseEvent. onCreate calls it before initUI.
     */
    private void InitialSDK() {
        if (coreSdk == null) {
            coreSdk = MeetingCore.GetInstance();
            coreSdk.SetBaseEvent(this);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent#OnConnectMessage()
     */
    public void OnConnectMessage() {
        dismissDialog();
        Toast.makeText(this, R.string.login_conn_error, Toast.LENGTH_SHORT)
                .show();

    }

    /*
     * (non-Javadoc)
     *
     * @see com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent#OnLoginMessage(int, boolean)
     */
    public void OnLoginMessage(int ret, boolean result) {
        this.dismissDialog();
        // Only a RESULT_INPUTPASSWORD code with result true moves on to the password screen.
        // finish() closes this screen so it does not stay underneath.
        if (R.string.RESULT_INPUTPASSWORD == ret && result) {
            Intent intent = new Intent();
            intent.setClass(this, MettingPassword.class);
            startActivity(intent);
            finish();
        } else {
            // In every other case, including RESULT_INPUTPASSWORD with result false, ret is used
            // directly as a string resource id for the toast.
            Toast.makeText(this, ret, Toast.LENGTH_SHORT).show();
            loginFairErrorPassword();
        }
    }

    @Override
    public void OnSelectRoomListMessage() {
    }

    /**
     * The button is enabled only when both fields passed their last check. It runs after every
     * validation and once at the end of initUI, so prefilled text sets the first button state.
     */
    public boolean allLegal() {

        boolean legal = roomIdLineEdit.isLegal() && nickNameLineEdit.isLegal();
        dealLoginEnable(legal);
        return legal;
    }

    @Override
    public void backOperate(View v) {
        // Saves the form the same way as onKeyDown, so the typed values survive leaving by the
        // back button or the back key.
        configEntity.showOfflineUser = false;
        configEntity.meetingid = roomid.getText().toString();
        configEntity.nickname = dispaly.getText().toString();
        ConfigService.SaveConfig(this);
        finish();
    }

    /**
     * Besides setEnabled, it swaps the background drawable and text colour so a disabled button
     * also looks disabled.
     */
    public void dealLoginEnable(boolean enable) {

        loginButton.setEnabled(enable);
        if (enable) {
            loginButton.setBackgroundResource(R.drawable.btn_style_two);
            loginButton.setTextColor(this.getResources().getColor(
                    R.color.login_line_normal_textbg));
        } else {
            loginButton
                    .setBackgroundResource(R.drawable.button_login_conferenceroom_disable);
            loginButton.setTextColor(this.getResources().getColor(
                    R.color.login_line_error_textbg));
        }
    }

    /**
     * To release the ProgressDialog resource
     */
    public void dismissDialog() {
        // A dialog that exists but is no longer showing is left as it is and is not nulled.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * To get the room login password
     *
     * @return
     */
    public String getRoomPassword() {
        Log.v(TAG, "getRoomPassword()");
        return "1111";
    }

    @SuppressLint("ResourceAsColor")
    public void initUI() {
        // Views are looked up and styled first, and the validators are attached next. The fields
        // are then prefilled from config, and allLegal sets the first button state.
        this.getTopNavigation().setTitle(R.string.login_btn_metting);
        roomIdLineEdit = (LineEdit) findViewById(R.id.line_mettingId);
        nickNameLineEdit = (LineEdit) findViewById(R.id.line_nickName);
        roomid = roomIdLineEdit.getEditText();
        dispaly = nickNameLineEdit.getEditText();
        loginButton = (Button) findViewById(R.id.btn_login);

        roomIdLineEdit.getRootView().setBackgroundColor(
                android.R.color.transparent);
        nickNameLineEdit.getRootView().setBackgroundColor(
                android.R.color.transparent);

        roomIdLineEdit.getTextView().setTextColor(
                getResources().getColor(R.color.white));
        nickNameLineEdit.getTextView().setTextColor(
                getResources().getColor(R.color.white));

        roomIdLineEdit.setLineColorId(R.color.line_login_nomal,
                R.color.line_login_select);
        nickNameLineEdit.setLineColorId(R.color.line_login_nomal,
                R.color.line_login_select);

        // Room id is capped at 16 characters and nickname at 32.
        roomIdLineEdit.limitInput(16);
        nickNameLineEdit.limitInput(32);

        // Numeric input class for the room id, in line with the StringUtil.isNumber check in
        // legalRoomEdit.
        roomIdLineEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        roomid.setTextColor(getResources().getColor(R.color.white));
        dispaly.setTextColor(getResources().getColor(R.color.white));
        roomIdLineEdit.setErrorBg(R.color.login_line_error_bg);
        nickNameLineEdit.setErrorBg(R.color.login_line_error_bg);

        // LineEdit hands the field text to cheack, which runs the room id validator.
        roomIdLineEdit.setiCall(new IEditCall() {

            @Override
            public void cheack(String string) {
                legalRoomEdit(string);
            }
        });

        nickNameLineEdit.setiCall(new IEditCall() {

            @Override
            public void cheack(String string) {
                legalNicknameEdit(string);
            }
        });

        configEntity = ConfigService.getConfigEntityInstance();

        // Prefills only non-empty saved values. setSelection puts the cursor at the end of the
        // restored text.
        if (configEntity != null) {
            if (!TextUtils.isEmpty(configEntity.meetingid)) {
                roomid.setText(configEntity.meetingid);
                roomid.setSelection(configEntity.meetingid.length());
            }

            if (!TextUtils.isEmpty(configEntity.nickname)) {
                dispaly.setText(configEntity.nickname);
                dispaly.setSelection(configEntity.nickname.length());
            }
        }
        allLegal();
    }

    /**
     * Empty text shows nickname_null. Text rejected by InputUtil.isLegalStr shows nickname_error.
     * Otherwise the field is marked legal and the method returns true. allLegal runs in every
     * branch so the button follows the field.
     */
    public boolean legalNicknameEdit(String s) {
        boolean repeat = false;
        if (TextUtils.isEmpty(s)) {
            nickNameLineEdit.showErrMsg(getString(R.string.nickname_null));
        } else {
            if (!InputUtil.isLegalStr(s)) {
                nickNameLineEdit.showErrMsg(getString(R.string.nickname_error));
            } else {
                nickNameLineEdit.setLegal();
                repeat = true;
            }
        }
        allLegal();
        return repeat;
    }

    /**
     * Same pattern as legalNicknameEdit, with StringUtil.isNumber as the test. For example, "12a"
     * shows roomid_error and returns false.
     */
    public boolean legalRoomEdit(String s) {
        boolean repeat = false;
        if (TextUtils.isEmpty(s)) {
            roomIdLineEdit.showErrMsg(getString(R.string.roomid_null));
        } else {
            if (!StringUtil.isNumber(s)) {
                roomIdLineEdit.showErrMsg(getString(R.string.roomid_error));
            } else {
                roomIdLineEdit.setLegal();
                repeat = true;
            }
        }
        allLegal();
        return repeat;
    }

    /**
     * To login in again on the password error
     */
    public void loginFairErrorPassword() {

    }

    public void login_meeting(View v) {
        // Empty fields are still checked here: each gets focus and a toast before anything is
        // saved or sent.
        if (roomid.getText().toString().length() == 0) {
            roomid.requestFocus();
            Toast.makeText(this, R.string.login_roomid_noinput,
                    Toast.LENGTH_SHORT).show();
        } else if (dispaly.getText().toString().length() == 0) {
            dispaly.requestFocus();
            Toast.makeText(this, R.string.login_nickname_noinput,
                    Toast.LENGTH_SHORT).show();

        } else {
            // A non-zero appStep makes the code log the current core out before a new room start.
            if (MeetingCore.appStep != 0)
                MeetingCore.GetInstance().logout();
            // The form is persisted before connecting, so the values are kept even if the login
            // fails.
            configEntity.showOfflineUser = false;
            configEntity.meetingid = roomid.getText().toString();
            configEntity.nickname = dispaly.getText().toString();
            ConfigService.SaveConfig(this);
            // The dialog stays up until OnConnectMessage, OnLoginMessage or onDestroy dismisses
            // it.
            showRequestDialog();
            String ipAddr = "";
            // IsSaveDefaultServer chooses SystemInitor's address. Otherwise the configured
            // serverIp is normalized, and an empty serverIp stays empty.
            if (configEntity.IsSaveDefaultServer) {
                ipAddr = SystemInitor.getInstance().getServerAddr();
            } else {
                ipAddr = configEntity.serverIp;
                if (!TextUtils.isEmpty(ipAddr)) {
                    if (!ipAddr.startsWith("TCP:")) {
                        ipAddr = "TCP:" + ipAddr;
                    }

                    // Counts colons after the prefix is added. For example, "host" becomes
                    // "TCP:host", which has one colon, so it becomes "TCP:host:1089".
                    // "TCP:host:2000" has two colons and is left as it is.
                    if (StringUtil.getCharCount(ipAddr, ':') <= 1) {//IP地址 没有设置端口： 默认是1089
                        ipAddr += ":" + 1089;
                    }
                }
            }
            Log.v(TAG, "ipAddr=" + ipAddr);
            // Integer.valueOf throws on a room id over the int range or on non-digits; the button
            // is enabled only by the numeric check, so that case is reported as a room id error.
            int roomNumber;
            try {
                roomNumber = Integer.valueOf(roomid.getText().toString());
            } catch (NumberFormatException e) {
                dismissDialog();
                Toast.makeText(this, R.string.room_id_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            // The password comes from CrashApplication, where MettingPassword stores whatever was
            // typed there.
            coreSdk.directStartupRoom(ipAddr, dispaly.getText().toString(), "",
                    roomNumber,
                    ((CrashApplication) getApplication()).getPassword(), 0);
            // Set straight after the start request, before any callback arrives.
            MeetingCore.appStep = 3;
        }
    }

    public void onConnectLock() {
        Toast.makeText(this, R.string.connect_lock_room, Toast.LENGTH_SHORT)
                .show();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI looks up views from R.layout.mettinglogin, so it runs after this call.
        DeviceUtil.setSceernOrient(this, R.layout.mettinglogin);
        instance = this;

        InitialSDK();
        initUI();
    }

    @Override
    protected void onDestroy() {
        // The pending dialog is dismissed before the activity goes away, so its window does not
        // outlive the activity.
        dismissDialog();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent#onEnterRoom()
     */
    public void onEnterRoom() {
        // Room entered: opens MainActivity and closes this screen.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event saves and finishes. Auto-repeats of a held key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            configEntity.showOfflineUser = false;
            configEntity.meetingid = roomid.getText().toString();
            configEntity.nickname = dispaly.getText().toString();
            ConfigService.SaveConfig(this);
            finish();
        }
        return false;
    }

    public void showRequestDialog() {
        // Any previous dialog is cleared first, so at most one progress dialog is shown at a time.
        dismissDialog();

        mDialog = DialogFactory.creatRequestDialog(this,
                R.string.loading_login, R.layout.loading);
        mDialog.show();
    }
}
