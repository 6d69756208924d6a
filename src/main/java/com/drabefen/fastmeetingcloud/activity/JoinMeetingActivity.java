/*
 * Lets the user join a meeting with a room number, a nickname, an optional meeting password and
 * microphone and camera choices, then hands an intent to loginManagerDialog to start the join.
 * onCreate registers on EventBus, attaches JoinRecordPresenter and wires the listeners. It fills
 * the fields from LoginHelper's saved values and may go straight to account login or a join,
 * depending on the saved LoginParam. Join-history records come from the presenter through
 * onSyncRecord into a BottomSelectDialog; that dialog's confirm, delete and clear callbacks go
 * back to the presenter and edit the room number field. The mic and camera check boxes share their
 * state with LoginInfoStore and with other subscribers through event type 243. onResume refills
 * the fields when the current server type has changed and asks for a fresh record sync on every
 * resume.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.InputValidator2;
import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.AppState;
import com.drabefen.fastmeetingcloud.SafeClickListener;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.SdkHolder;
import com.drabefen.fastmeetingcloud.CrashFlagUtils;
import com.drabefen.fastmeetingcloud.LoginInfoStore;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.view.BottomSelectDialog;
import com.drabefen.fastmeetingcloud.AppConfig;
import com.drabefen.fastmeetingcloud.JoinRecordPresenter;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.server.ServerManager;

import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JoinMeetingActivity extends BaseActivity implements JoinRecordContract.IView, BottomSelectDialog.Onclick<JoinMeetingRecord> {

    private final static String TAG = "JoinMeetingActivity";

    @BindView(R.id.iv_join_setting)
    ImageView ivJoinSetting;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edtTxt_meeting_room_number)
    EditText edtTxtMeetingRoomNumber;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.edtTxt_nickname)
    EditText edtTxtNickname;

    @BindView(R.id.btn_join_meeting)
    Button btnJoinMeeting;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.room_number_layout)
    View roomNumberLayout;

    @BindView(R.id.iv_input_arrow)
    ImageView ivInputArrow;

    @BindView(R.id.switch_mic)
    CheckBox switchMic;

    @BindView(R.id.switch_video)
    CheckBox switchVideo;

    @BindView(R.id.mic_layout)
    View micLayout;

    @BindView(R.id.camera_layout)
    View cameraLayout;

    @BindView(R.id.iv_video_customer)
    ImageView ivVideoCustomer;

    @BindView(R.id.ic_close)
    ImageView icClose;

    @BindView(R.id.notice_layout)
    RelativeLayout noticeLayout;

    /**
     * Holds the server type read when the instance was built; onResume compares it with the
     * current type to notice a switch and refill the saved fields.
     */
    private boolean isFmServer = ServerManager.getInstance().isCurFMServer();
    private BottomSelectDialog<JoinMeetingRecord> recordDialog;
    private JoinRecordContract.IPresenter recordPresenter;

    private final static int REQUEST_CODE = 1;

    /**
     * Allowed nickname characters are ASCII letters and digits, the symbols _ - ! ~ @ # $ %, and
     * the CJK unified ideograph range; the trailing + means at least one character must match.
     */
    static final String NICKNAME_PATTERN = "^[a-zA-Z0-9_\\-!~@#$%\\u4e00-\\u9fa5]+$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "JoinMeetingActivity onCreate called");

        ThemeUtils.setTheme(this, R.layout.activity_join_meeting);

        // Undone in onDestroy; this registration lets onEventMainThread receive event 243.
        EventBus.getDefault().register(this);

        recordPresenter = new JoinRecordPresenter();
        // Presenter results come back through the IView callbacks below, such as onSyncRecord and
        // onDelRecord; the view is detached in onDestroy.
        recordPresenter.attachView(this);

        if (!AppState.isInitialized()) {
            SdkHolder.getInstance().init();
        }

        // Runs before checkAutoLogin, so the saved room, nickname and password are already in the
        // fields when an automatic join reads them.
        initListeners();

        checkAutoLogin();

        if (loginManagerDialog == null) {
            loginManagerDialog = createLoginManagerDialog();
        }

        if (!AppConfig.noticeClosed) {
            noticeLayout.setVisibility(View.VISIBLE);
        }

        enableLeaveToast();
        initRecordDialog();
    }

    /**
     * Returns true and does nothing else when the saved parameters mark a normal exit from a
     * meeting room. Otherwise login type 1 opens account login, type 2 joins with the filled
     * fields, and any other type does nothing; all three of these cases return false.
     */
    private boolean checkAutoLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        if (loginParam.isExitNormalOnMeetingRoom) {
            return true;
        }

        if (loginParam.userLoginType == 1) {
            openAccountLogin();
        } else if (loginParam.userLoginType == 2) {
            joinRoom("", "");
        }

        return false;
    }

    private void initListeners() {
        btnJoinMeeting.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
        ivJoinSetting.setOnClickListener(clickListener);

        micLayout.setOnClickListener(clickListener);
        cameraLayout.setOnClickListener(clickListener);

        // The same watcher sits on both fields, so editing either one rechecks whether the join
        // button is enabled.
        edtTxtMeetingRoomNumber.addTextChangedListener(nicknameWatcher);
        edtTxtNickname.addTextChangedListener(nicknameWatcher);
        edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));
        edtTxtMeetingRoomNumber.setOnFocusChangeListener(focusListener);
        edtTxtNickname.setOnFocusChangeListener(focusListener);
        ivVideoCustomer.setOnClickListener(clickListener);
        icClose.setOnClickListener(clickListener);

        // Sets the filters before fillSavedInfo, so the saved nickname passes through them when it
        // is set with setText.
        initInputFilter();
        ivInputArrow.setOnClickListener(clickListener);

        // A single listener serves both boxes; onSwitchChanged tells them apart by reference.
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked);
        switchMic.setOnCheckedChangeListener(listener);
        switchVideo.setOnCheckedChangeListener(listener);

        fillSavedInfo();

        // Runs after fillSavedInfo, so a saved password is wiped when the last start ended
        // normally.
        if (GlobalData.isNormalStartEnd()) {
            etPassword.setText("");
        }

        // The listener is already attached at this point. If the stored value differs from a box's
        // current state, onSwitchChanged runs, writes the same value back and posts event 243.
        switchMic.setChecked(LoginInfoStore.isAudioEnabled());
        switchVideo.setChecked(LoginInfoStore.isVideoEnabled());
    }

    private void initRecordDialog() {
        recordDialog = new BottomSelectDialog<>(this);
        recordDialog.setClickListener(this);
    }

    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // For event 243 both boxes are re-read from LoginInfoStore. setChecked only notifies its
        // listener on a real change, so re-reading the value just saved posts nothing again.
        switch (dto.getType()) {
            case 243:
                switchMic.setChecked(LoginInfoStore.isAudioEnabled());
                switchVideo.setChecked(LoginInfoStore.isVideoEnabled());
                break;

            default:
                break;

        }
    }

    /**
     * Saves the new state for whichever box changed, then posts event 243 so that every
     * subscriber, this activity included, re-reads both values.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchMic) {
            LoginInfoStore.setAudioEnabled(isChecked);
        } else if (buttonView == switchVideo) {
            LoginInfoStore.setVideoEnabled(isChecked);
        }

        EventBus.getDefault().post(new BaseDto(243));
    }

    private TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Join is enabled only with a room number of at least two characters and a nickname that
        // is non-empty and passes InputValidator2. For example, room "1" with nickname "ann"
        // leaves the button disabled.
        @Override
        public void afterTextChanged(Editable s) {
            boolean enable = true;
            if (edtTxtMeetingRoomNumber.length() < 2) {
                enable = false;
            }
            if (edtTxtNickname.length() < 1 || InputValidator2.isInvalid(edtTxtNickname.getText().toString())) {
                enable = false;
            }
            if (enable) {
                btnJoinMeeting.setEnabled(true);
            } else {
                btnJoinMeeting.setEnabled(false);
            }
        }
    };

    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);

    /**
     * Runs both when focus is gained and when it is lost. The cast holds because the listener is
     * attached only to the two EditText fields.
     */
    private static void onFocusChanged(View v, boolean hasFocus) {
        ActivityUtils.showKeyboard((EditText) v);
    }

    private void rotateInputArrow(boolean isShow) {
        if (isShow) {
            ivInputArrow.setRotation(-180f);
        } else {
            ivInputArrow.setRotation(0f);
        }
    }

    private void resetState() {

    }

    /**
     * Reads the saved array as index 0 room number, 1 nickname and 2 password. Each setText
     * triggers the shared watcher, so the join button state is settled after the last field is
     * set.
     */
    private void fillSavedInfo() {
        String[] roomNumAndNickname = LoginHelper.getRoomNumAndNickname();
        etPassword.setText(roomNumAndNickname[2]);
        edtTxtNickname.setText(roomNumAndNickname[1]);
        edtTxtMeetingRoomNumber.setText(roomNumAndNickname[0]);
        ActivityUtils.showKeyboard(edtTxtMeetingRoomNumber);
        ActivityUtils.showKeyboard(edtTxtNickname);
    }

    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            int viewId = v.getId();
            // The crash flag is set before the join and the normal-start flag is cleared after it,
            // whether or not joinRoom returns early.
            if (viewId == R.id.btn_join_meeting) {
                CrashFlagUtils.setFlag(true);
                joinRoom("", "");
                GlobalData.setNormalStartEnd(false);
            } else if (viewId == R.id.iv_back) {
                openIssuePage();
            } else if (viewId == R.id.iv_join_setting) {
                openSettings();
            } else if (viewId == R.id.iv_input_arrow) {
                recordDialog.show();
            } else if (viewId == R.id.iv_video_customer) {
                // An empty nickname opens the password dialog, whose input later becomes the
                // nickname in joinWithPassword. Otherwise the fixed room id is joined with the
                // typed nickname.
                String nickname = edtTxtNickname.getText().toString();
                if (nickname != null && nickname.isEmpty()) {
                    showPasswordDialog();
                } else {
                    joinRoom("20088", "");
                }
            } else if (viewId == R.id.mic_layout) {
            } else if (viewId == R.id.camera_layout) {
            } else if (viewId == R.id.ic_close) {
                // The static flag keeps the notice hidden for later instances of this screen,
                // because onCreate checks it.
                noticeLayout.setVisibility(View.GONE);
                AppConfig.noticeClosed = true;
            }
        }
    };

    private void openIssuePage() {
        Intent intent = new Intent();
        intent.setClass(JoinMeetingActivity.this, IssueActivity.class);
        startActivity(intent);

        setShowLeaveToast(false);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * roomId overrides the typed room id when it is non-empty. A non-empty dialogInput then
     * replaces the nickname, as it is the name typed in the customer-room dialog. Empty room id or
     * nickname returns silently; an invalid id shows a toast.
     */
    private void joinRoom(String roomId, String dialogInput) {
        KeyboardUtils2.hideSoftInput(this, btnJoinMeeting);
        String strRoomId = edtTxtMeetingRoomNumber.getText().toString();
        if (roomId != null && roomId.length() > 0) {
            strRoomId = roomId;
        }
        String meetingPassword = etPassword.getText().toString();
        String strUserName = edtTxtNickname.getText().toString();
        if (dialogInput != null && dialogInput.length() > 0) {
            strUserName = dialogInput;
        }

        if (TextUtils.isEmpty(strRoomId) || TextUtils.isEmpty(strUserName)) {
            return;
        }

        if (!RoomIdValidator.isValidRoomId(strRoomId)) {
            ToastUtils2.show(R.string.exception_invalid_data);
            return;
        }

        // Only the nickname is saved, with the room number and password passed as empty strings.
        // It is saved before the network check, so it is kept even when the device is offline.
        LoginHelper.saveRoomNumAndNickname("", strUserName, "");

        if (!NetUtils.isNetworkConnected()) {
            ToastUtils2.show(R.string.exception_conf_server_invalidaddress);
            return;
        }

        Intent intent = new Intent();
        // The room id is sent as a long, parsed only after RoomIdValidator has accepted the
        // string.
        intent.putExtra("roomId", Long.parseLong(strRoomId));
        intent.putExtra("nickname", strUserName);
        intent.putExtra("meetingPassword", meetingPassword);
        JoinRoomParam param = new JoinRoomParam();
        param.setJoinType(2);
        param.setSaveFlag(true);
        param.setAudioEnable(switchMic.isChecked());
        param.setVideoEnable(switchVideo.isChecked());
        intent.putExtra("join_param", param);

        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        // The join itself is carried out by loginManagerDialog, using this action and the extras
        // above.
        loginManagerDialog.joinMeeting(intent);

        setShowLeaveToast(false);
    }

    private void openAccountLogin() {
        Intent intent = new Intent(this, AccountLoginActivity.class);

        startActivity(intent);

        overridePendingTransition(R.anim.login_enter, R.anim.login_exit);

        setShowLeaveToast(false);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));

        overridePendingTransition(R.anim.setting_enter, R.anim.setting_exit);

        setShowLeaveToast(false);
    }


    public void initInputFilter() {

        // Checks only the inserted text, so one disallowed character drops the whole insertion;
        // pasting "ab c" is rejected because of the space. A deletion has an empty source, which
        // fails the + pattern and returns "", the same empty replacement, so deletions still go
        // through.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Logger.info(TAG, "CharSequence() s="+source.toString());
                if (Pattern.matches(NICKNAME_PATTERN, source)) {
                    return source;
                } else {
                    return "";
                }
            }
        };

        // The character filter runs first, then the 32-character length cap.
        edtTxtNickname.setFilters(new InputFilter[]{
                filter, new InputFilter.LengthFilter(32)
        });
    }

    /**
     * The dialog's text is passed as dialogInput, so joinRoom uses it as the nickname, while the
     * meeting password is still read from etPassword.
     */
    public void joinWithPassword(String password) {
        CrashFlagUtils.setFlag(true);
        joinRoom("20088", password);
        GlobalData.setNormalStartEnd(false);
    }

    @Override
    public void onConfirm(int position, JoinMeetingRecord record) {
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
        edtTxtMeetingRoomNumber.setText(record.joinValue);
    }

    @Override
    public void onDelete(int position, JoinMeetingRecord record) {
        recordPresenter.delRecord(record);
    }

    public void showPasswordDialog() {

        InputPasswordDialog inputPasswordDialog = null;

        // Picks the dialog style by whether the device runs below Android 6.0 (API 23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            inputPasswordDialog = new InputPasswordDialog(this, R.style.custom_dialog);
        } else {
            inputPasswordDialog = new InputPasswordDialog(this, R.style.custom_dialog2);
        }
        // inputPasswordDialog is reassigned above, so it is not effectively final; this copy lets
        // the anonymous callback capture it.
        InputPasswordDialog passwordDialog = inputPasswordDialog;
        inputPasswordDialog.setButtonCallback(new InputPasswordDialog.ButtonCallback() {
            @Override
            public void cancelOnClick() {
                passwordDialog.dismiss();
            }

            @Override
            public void okOnClick(String key) {
                joinWithPassword(key);
            }
        });

        inputPasswordDialog.setInputVisible(true);
        inputPasswordDialog.setTitle(this.getString(R.string.default_date));
        inputPasswordDialog.setHint(this.getString(R.string.server_title));
        inputPasswordDialog.setButtonText(this.getString(R.string.join));
        inputPasswordDialog.show();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A back key press opens the issue page on ACTION_DOWN, and the event is then still passed
        // on to the superclass.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();
            if(keyCode == KeyEvent.KEYCODE_BACK){
                openIssuePage();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, result codes 2002 and 2004 map to their toasts; any other code shows
        // nothing.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 2002) {
                ToastUtils2.show(R.string.exception_conf_server_invalidaddress);
            } else if (resultCode == 2004) {
                ToastUtils2.show(R.string.exception_invalid_meeting_password);
            }
        }
    }

    @Override
    public void onCancel() {
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
    }

    @Override
    public void onClear() {
        recordPresenter.clearRecord();
    }

    @Override
    public void onClearRecord() {
        // With every record cleared, the history arrow is hidden and the room number field
        // emptied.
        ivInputArrow.setVisibility(View.GONE);

        if (recordDialog != null) {
            recordDialog.dismiss();
        }

        edtTxtMeetingRoomNumber.setText("");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
    }

    @Override
    public void onDelRecord(JoinMeetingRecord record) {
        recordDialog.removeItem(record);
        // If removal leaves the list empty, the arrow is hidden and the field cleared; otherwise
        // the field takes the joinValue of the dialog's selected record.
        if (recordDialog.getItemCount() == 0) {
            ivInputArrow.setVisibility(View.GONE);

            if (recordDialog != null) {
                recordDialog.dismiss();
            }

            edtTxtMeetingRoomNumber.setText("");
        } else {
            JoinMeetingRecord selectedRecord = recordDialog.getSelectedItem();
            edtTxtMeetingRoomNumber.setText(selectedRecord.joinValue);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        recordPresenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, "onResume");
        resetState();

        // Flipping isFmServer gives the same result as assigning curFmServer, because the two
        // differ inside this branch.
        boolean curFmServer = ServerManager.getInstance().isCurFMServer();
        if (isFmServer != curFmServer) {
            fillSavedInfo();
            isFmServer = !isFmServer;
        }

        super.onResume();

        // Each resume logs out of the PaaS session and marks the login status as false.
        PaasOnlineManager.getInstance().logoutPaas();
        PlatformConfig.getInstance().setLoginStatus(false);

        if (!ServerManager.getInstance().isCurFMServer()) {
            ivVideoCustomer.setVisibility(View.GONE);
        } else {
            ivVideoCustomer.setVisibility(View.GONE);
        }

        // The result arrives through onSyncRecord.
        recordPresenter.syncRecord();
    }

    @Override
    protected void onStop() {
        CheckUpdateManager.cancelCheckUpdate();
        super.onStop();
    }

    @Override
    public void onSyncRecord(List<JoinMeetingRecord> records) {
        // A non-empty room field keeps its text and only selects the record whose roomName equals
        // it; an empty field takes the joinValue of the first record. For example, field "123"
        // with a record whose roomName is "123" selects that record and leaves the field
        // unchanged.
        if (records.size() > 0) {
            ivInputArrow.setVisibility(View.VISIBLE);

            recordDialog.setItems(records);
            if (edtTxtMeetingRoomNumber.getText().length() > 0) {
                for (JoinMeetingRecord record : records) {
                    if (!TextUtils.isEmpty(record.roomName) && record.roomName.equals(edtTxtMeetingRoomNumber.getText().toString())) {
                        recordDialog.selectItem(record);
                        break;
                    }
                }
            } else {
                JoinMeetingRecord latestRecord = records.get(0);
                edtTxtMeetingRoomNumber.setText(latestRecord.joinValue);
            }
        } else {
            ivInputArrow.setVisibility(View.GONE);
        }
    }
}
