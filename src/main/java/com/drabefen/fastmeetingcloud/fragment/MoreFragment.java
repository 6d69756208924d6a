/*
 * Builds the in-meeting "more" panel: a fragment whose rows open dialogs and pop windows, and
 * whose check boxes drive local recording, beauty level and camera flip. It is the view half of
 * IMoreContract. Row clicks go to the presenter set through setPresenter, and the presenter calls
 * back the set and show methods to update rows. onCreateView runs initView, initData and
 * initListener in that order, so the presenter must already be set and the initial check-box
 * states are applied before any change listener exists. Cloud-record and manager state arrive
 * through one listener registered on MeetingModel and cleared in onDestroyView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.FileUtil;
import com.drabefen.fastmeetingcloud.PermissionUtils3;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingCharDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.dialog.VenueLanguageSelectDialog;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenter;
import com.drabefen.fastmeetingcloud.view.ChangeLayoutPopWindow;
import com.drabefen.fastmeetingcloud.view.InputPasswordPopWindow;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.TranslateEngine;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged dispatch on
 * the view id; a new row needs its id handled there.
 */
public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView, View.OnClickListener

        , CompoundButton.OnCheckedChangeListener {
    /**
     * Views are bound by ButterKnife using the numeric ids given. initView dereferences them right
     * after super.onCreateView returns, so binding must be complete by then.
     */
    @BindView(5221)
    ImageView backImageView;
    @BindView(5348)
    CheckBox recordCheckBox;
    @BindView(5890)
    LinearLayout mainSpeakerLayout;
    @BindView(5813)
    ImageView mainImageView;
    @BindView(6820)
    TextView recordTextView;
    @BindView(6784)
    TextView mainTextView;
    @BindView(6606)
    TextView titleTextView;
    @BindView(5367)
    CheckBox checkBoxBeauty;
    @BindView(5368)
    CheckBox vflipCheckBox;
    @BindView(5889)
    RelativeLayout meetingInfoLayout;
    @BindView(5881)
    RelativeLayout meetingChangeLayout;
    @BindView(5874)
    RelativeLayout applyManagerLayout;
    @BindView(5885)
    RelativeLayout cloudRecordLayout;
    @BindView(5892)
    RelativeLayout meetingCharLayout;
    @BindView(5906)
    RelativeLayout shareLayout;
    @BindView(5905)
    RelativeLayout settingLayout;
    @BindView(5899)
    RelativeLayout quickCallInfoLayout;
    @BindView(5898)
    RelativeLayout phoneMeetingLayout;
    @BindView(5900)
    RelativeLayout recordLayout;
    @BindView(5880)
    RelativeLayout vflipLayout;
    @BindView(6712)
    TextView cloudRecord;
    @BindView(5775)
    ImageView cloudRecordStop;
    @BindView(6713)
    TextView cloudRecordTips;
    @BindView(6615)
    Toolbar moreToolBar;
    @BindView(6782)
    TextView textViewApplyManager;



    @BindView(5877)
    View layoutBeauty;
    @BindView(5912)
    View layoutSimultaneousInterpretation;

    /**
     * Supplied through setPresenter. initView calls presenter.start(), so it must be set before
     * onCreateView runs; it is never replaced here.
     */
    private IMoreContract.IMorePresenter presenter;
    /**
     * Created once in initData with the orientation at that moment; onConfigurationChanged only
     * resets its state rather than rebuilding it.
     */
    SettingDialog settingDialog;
    /**
     * Rebuilt on every open and set to null by its own dismiss callback, so it is non-null only
     * while an instance is live.
     */
    MeetingInfoDialog meetingInfoDialog;
    /**
     * Built lazily by showPhonePermissionDialog and reused; only its content text changes between
     * calls.
     */
    DoubleButtonDialog doubleButtonDialog;
    private CallOutDialog callOutDialog;
    private ContactViewDialog contactViewDialog;
    private MeetingCharDialog meetingCharDialog;
    private InputPasswordPopWindow inputPasswordPopWindow;
    private VenueLanguageSelectDialog languageSelectDialog;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {

        // Inflated with no parent, so nothing is attached here and the returned view is not yet in
        // a hierarchy.
        return inflater.inflate(R.layout.fragment_more,null);

    }

    @Override
    protected void initListener() {
        mainImageView.setOnClickListener(this);
        mainTextView.setOnClickListener(this);
        meetingInfoLayout.setOnClickListener(this);
        meetingChangeLayout.setOnClickListener(this);
        cloudRecordLayout.setOnClickListener(this);
        meetingCharLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        quickCallInfoLayout.setOnClickListener(this);
        phoneMeetingLayout.setOnClickListener(this);
        // Registered after initData has called setRecordCheckBox, so the restored state neither
        // starts nor stops a recording.
        recordCheckBox.setOnCheckedChangeListener(this);

        layoutBeauty.setOnClickListener(this);
        checkBoxBeauty.setOnCheckedChangeListener(this);
        vflipLayout.setOnClickListener(this);
        vflipCheckBox.setOnCheckedChangeListener(this);
        layoutSimultaneousInterpretation.setOnClickListener(this);
        applyManagerLayout.setOnClickListener(this);

        // Registered last, so callbacks cannot arrive before the views they update have their
        // initial state.
        MeetingModel.getInstance().setServerRecordStatusListener(serverRecordStatusListener);
    }

    @Override
    protected void initData() {
        // At startup the toolbar height is adjusted only on tablets; onConfigurationChanged
        // adjusts it on any device.
        if (ThemeUtils.isTablet()) {
            updateToolbarHeight();
        }

        settingDialog = new SettingDialog(getContext(), ThemeUtils.isLandscape(getContext()));
        // The record box cannot be toggled by touch; its state changes only through
        // setRecordCheckBox.
        recordCheckBox.setEnabled(false);
        // Restores the flag stored under meeting_record, defaulting to false when absent.
        // setRecordCheckBox(true) still refuses and toasts if the local user cannot record.
        boolean isRecord = ShareUtil.getBoolean(getContext(), "meeting_record", false);
        if (isRecord) {
            setRecordCheckBox(true);
        } else {
            setRecordCheckBox(false);
        }

        // Any positive beauty level shows as checked; toggling later writes exactly 1 or 0.
        checkBoxBeauty.setChecked(CameraDeviceController.getInstance().getBeautyLevel() > 0);
        boolean horizontalFlip = CameraDeviceController.getInstance().isHorizontalFlip();
        vflipCheckBox.setChecked(horizontalFlip);


        UserModel3.getInstance().getLocalUser();
        // The meeting char row starts hidden here whatever the permission.
        meetingCharLayout.setVisibility(View.GONE);
        // Runs before inputPasswordPopWindow exists, so only the label is set.
        updateApplyManagerText();
    }

    @Override
    protected void initView(View v) {
        titleTextView.setText(R.string.more_title);
        // initData runs after this and sets the record, beauty and flip boxes again, and no change
        // listener exists yet during start().
        presenter.start();
        UserModel3.getInstance().getLocalUser();
        // Both rows start hidden at view creation.
        meetingChangeLayout.setVisibility(View.GONE);
        cloudRecordLayout.setVisibility(View.GONE);
        // The interpretation row is shown only when the current room's enableMultiLanguage equals
        // 1; any other value hides it. The room info is read once, at view creation.
        if (ConfDataContainer.getInstance().getCurrentRoomInfo().enableMultiLanguage == 1) {
            layoutSimultaneousInterpretation.setVisibility(View.VISIBLE);
        } else {
            layoutSimultaneousInterpretation.setVisibility(View.GONE);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on every show and hide. The presenter gets the inverted flag, and the three rows
        // are re-evaluated so they follow current permission and online state.
        presenter.onMoreViewVisible(!hidden);
        updateQuickCallInfoVisibility();
        updatePhoneMeetingVisibility();
        // Here the cloud-record texts follow MeetingModel.isManager(); onStatusChange instead
        // drives them from the status value.
        updateCloudRecordView(MeetingModel.getInstance().isManager());
    }

    /**
     * This listener is registered in initListener and is removed in onDestroyView. Its callbacks
     * touch views and inputPasswordPopWindow, so they assume the view still exists.
     */
    MeetingModel.ServerRecordStatusListener serverRecordStatusListener = new MeetingModel.ServerRecordStatusListener() {
        @Override
        public void onRecordError(long errCode) {
            // Uses postShort, unlike the click handlers' showShort; every error code gets the same
            // no-permission message.
            ToastUtils2.postShort(R.string.no_permission);
        }

        @Override
        public void onStatusChange(long userId, long status, long userType) {
            // userType 1 hides the cloud-record row; the texts below are still updated.
            if (userType == 1) {
                cloudRecordLayout.setVisibility(View.GONE);
            }
            // Only status 2 counts as recording. Example: status 0 from the local user switches
            // the texts to stopped and shows the stopped toast; status 0 from another user only
            // switches the texts.
            updateCloudRecordView(status == 2);
            long localUserId = UserModel3.getInstance().getLocalUser().getUserId();
            if ((status != 2 && userId == localUserId)) {
                ToastUtils2.postShort(R.string.cloud_record_stopped);
            }
        }

        @Override
        public void onManagerStateChange(boolean isManager) {
            updateApplyManagerText();
        }

        @Override
        public void onManagerStateError(int errorCode) {
            // Only these two codes map to messages in the password pop window, and other codes are
            // ignored. Both branches need the pop window already created by
            // showInputPasswordPopWindow.
            if (errorCode == 8468) {
                inputPasswordPopWindow.showError(true, R.string.manager_state_error_8468);
            } else if (errorCode == 8471) {
                inputPasswordPopWindow.showError(true, R.string.manager_state_error_8471);
            }
        }
    };

    @Override
    public void setMainSpeakerLayoutNone() {
        updateMainSpeakerView(R.drawable.ic_main_speaker_none, R.string.main_speaker_none);
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean visible) {
        mainSpeakerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        updateMainSpeakerView(R.drawable.ic_main_speaker_wait, R.string.main_speaker_wait);
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        updateMainSpeakerView(R.drawable.ic_main_speaker_done, R.string.main_speaker_done);
    }

    @Override
    public void setShareLayoutEnable(boolean visible) {
        shareLayout.setEnabled(visible);
    }

    @Override
    public void setShareLayoutVisibility(boolean visible) {
        shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMeetingInfo() {
        showMeetingInfoDialog();
    }

    private void showMeetingInfoDialog() {

        // Opening does nothing while an instance is showing, so repeated clicks do not stack
        // dialogs.
        if (isMeetingInfoDialogShowing()) {
            return;
        }

        // A fresh dialog each time, built with the current orientation; this is what lets
        // onConfigurationChanged rebuild it for the new layout.
        meetingInfoDialog = new MeetingInfoDialog(getContext(), ThemeUtils.isLandscape(getContext()));

        // Clears the field when this dialog closes; see onMeetingInfoDialogDismiss for the
        // identity check.
        meetingInfoDialog.setOnDismissListener(dialog -> onMeetingInfoDialogDismiss(dialog));

        meetingInfoDialog.updateToolbarHeight();
        meetingInfoDialog.show();
    }

    private void updateQuickCallInfoVisibility() {
        // The quick call row needs all three conditions: platform online, invite permission, and
        // quick call enabled in ConfigManager. Any one false hides it.
        if (PlatformConfig.getInstance().isOnlineStatus() && RolePermissionUtil.getInstance().hasInvitePermission()
                && ConfigManager.getInstance().isQuickCallEnabled()) {
            quickCallInfoLayout.setVisibility(View.VISIBLE);
        } else {
            quickCallInfoLayout.setVisibility(View.GONE);
        }
    }

    private void showContactDialog() {
        // The dialog and its SelectUserPresenter are created once and reused; the presenter
        // instance is not kept in a field here.
        if (contactViewDialog == null) {
            contactViewDialog = new ContactViewDialog(getActivity(), false);
            new SelectUserPresenter(getActivity(), contactViewDialog);
        }

        contactViewDialog.show();
    }

    @Override
    public void showShare(String roomId) {
        // The share text is the prefix string followed directly by the room id, with no separator
        // added.
        String shareContent = getString(R.string.share_content_prefix) + roomId;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.setType("text/plain");
        // Wrapped in a chooser, so the user picks the target app each time.
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_title)));
    }

    private void showPermissionTips(String permissions) {
        // A null permission shows nothing.
        if (null == permissions) {
            return;
        }
        PermissionTipsDialog dialog = new PermissionTipsDialog(getActivity(), PermissionTipsDialog.DialogType.NEED_PMS_TIP);
        List<String> list = new ArrayList<>();
        list.add(permissions);
        dialog.addPermissionTips(list);
        // Confirming the tip asks for READ_CONTACTS; the result comes back in
        // onRequestPermissionsResult.
        dialog.setClickListener(() -> requestContactsPermission());
        dialog.show();
    }

    private void postBaseEvent() {
        // Posts a BaseDto on the default EventBus; the phone-meeting paths that proceed end here.
        EventBus.getDefault().post(new BaseDto(226));
    }

    private void requestContactsPermission() {
        // The request code is not checked on return; onRequestPermissionsResult posts the event
        // for any result.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
    }

    private void showSettingDialog() {
        // settingDialog is created in initData, so this relies on initData having run.
        if (!isSettingDialogShowing()) {
            settingDialog.show();
        }
    }

    private boolean isSettingDialogShowing() {
        return settingDialog != null && settingDialog.isShowing();
    }

    private void showLanguageSelectDialog() {
        // The dialog and its select callback are built once. The callback sends the chosen code to
        // TranslateEngine for the local user and stores it on the local user, so the next open
        // preselects it.
        if (languageSelectDialog == null) {
            languageSelectDialog = new VenueLanguageSelectDialog(getActivity());
            languageSelectDialog.setSelectCallback(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    TranslateLanguage language = (TranslateLanguage) msg.obj;
                    long userId = UserModel3.getInstance().getLocalUser().getUserId();
                    TranslateEngine.setReceiveLanguage(userId, language.code);
                    UserModel3.getInstance().getLocalUser().setTranslateLanguage(language.code);
                    return false;
                }
            });
        }

        if (languageSelectDialog.isShowing()) {
            return;
        }

        // The language list and current selection are reloaded on each open.
        String lang = UserModel3.getInstance().getLocalUser().getTranslateLanguage();
        TranslateLanguage[] languages = TranslateEngine.getTranslateLanguageList();
        languageSelectDialog.setLanguages(languages, lang);
        languageSelectDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for user taps and for setChecked calls that change state, since all three boxes
        // share this listener.
        int id = buttonView.getId();
        if (id == R.id.record_check_box) {
            if (isChecked) {
                // Checking without record permission only toasts; the presenter is not called.
                if (UserModel3.getInstance().getLocalUser().canRecord()) {
                    presenter.onRecordStart();
                } else {
                    ToastUtils2.showShort(R.string.record_not_allowed);
                }
            } else {
                // Unchecking always asks the presenter to stop, passing false.
                presenter.onRecordStop(false);
            }
        } else if (id == R.id.check_box_beauty) {
            // The beauty level is 1 when checked and 0 when not, applied to the camera and saved
            // under BEAUTY_LEVEL.
            if (isChecked) {
                CameraDeviceController.getInstance().setBeautyLevel(1);
                ShareUtil.setShare(getContext(), "BEAUTY_LEVEL", 1);
                CameraDeviceController.getInstance().setBeautyLevel(1);
                ShareUtil.setShare(getContext(), "BEAUTY_LEVEL", 1);
            } else {
                CameraDeviceController.getInstance().setBeautyLevel(0);
                ShareUtil.setShare(getContext(), "BEAUTY_LEVEL", 0);
            }
        } else if (id == R.id.vflip_check_box) {
            // Reads the box state rather than isChecked; both hold the same value here.
            boolean isHFlip = vflipCheckBox.isChecked();
            CameraDeviceController.getInstance().setHorizontalFlip(isHFlip);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the text and the icon trigger the main-speaker request, gated by
        // hasMainSpeakerRight.
        if (viewId == R.id.main_text_view || viewId == R.id.main_image_view) {
            if (RolePermissionUtil.getInstance().hasMainSpeakerRight()) {
                presenter.onMainSpeaker();
            } else {
                ToastUtils2.showShort(R.string.no_permission);
            }
        } else if (viewId == R.id.meeting_info_layout) {
            presenter.onMeetingInfo();
        } else if (viewId == R.id.meeting_change_layout) {
            new ChangeLayoutPopWindow(getActivity()).show();
        } else if (viewId == R.id.apply_manager_layout) {
            showInputPasswordPopWindow();
        } else if (viewId == R.id.cloud_record_layout) {
            // Writes 0 when MeetingModel reports manager and 2 otherwise. The row texts change
            // later, when onStatusChange reports the new status.
            boolean checkManager = MeetingModel.getInstance().isManager();
            MeetingModel.getInstance().writeServerRecordStatus(checkManager ? 0 : 2);
            Log.d("ServerRecord", "writeServerRecordStatus: " + (checkManager ? 0 : 2));
        } else if (viewId == R.id.meeting_char_layout) {
            showMeetingCharDialog();
        } else if (viewId == R.id.share_layout) {
            presenter.onShare();
        } else if (viewId == R.id.back_image_view) {
            presenter.onBack();
        } else if (viewId == R.id.setting_layout) {
            showSettingDialog();
        } else if (viewId == R.id.quick_call_info_layout) {
            if (RolePermissionUtil.getInstance().hasInvitePermission()) {
                showContactDialog();
            } else {
                ToastUtils2.showShort(R.string.no_permission);
            }
        } else if (viewId == R.id.phone_meeting_layout) {
            // Without bought servers the event is posted at once. With them, the presenter's
            // permission check comes first, then READ_CONTACTS. A failed presenter check shows the
            // phone-permission dialog in its open wording; missing contacts permission shows the
            // tip dialog, which leads to a runtime request.
            if (presenter.checkBuyServers()) {
                if (presenter.checkPMPermissions()) {
                    if (PermissionUtils3.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                        postBaseEvent();
                    } else {
                        showPermissionTips(Manifest.permission.READ_CONTACTS);
                    }
                } else {
                    showPhonePermissionDialog(true);
                }
            } else {
                postBaseEvent();
            }
        } else if (viewId == R.id.layout_beauty) {
            // Tapping the row flips the box, which then runs the beauty branch of
            // onCheckedChanged; the flip row below works the same way.
            checkBoxBeauty.toggle();
        } else if (viewId == R.id.vflip_layout) {
            vflipCheckBox.toggle();
        } else if (viewId == R.id.layout_simultaneous_interpretation) {
            showLanguageSelectDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Posts before calling super, for every request code and grant result.
        postBaseEvent();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    public void showPhonePermissionDialog(boolean isOpen) {

        if (doubleButtonDialog == null) {
            // Built once with the left button hidden; the right button only dismisses.
            doubleButtonDialog = new DoubleButtonDialog(getContext())
                    .setTitleText(getString(R.string.phone_permission_title))
                    .setRightButtonTextColor(getResources().getColor(R.color.phone_permission_button_color))
                    .setRightButtonText(getString(R.string.phone_permission_button))
                    .hideLeftButton().setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        // The text is chosen on every call, so the reused dialog still shows the wording
        // requested.
        if (isOpen)
            doubleButtonDialog.setContentText(getString(R.string.phone_permission_tip_open));
        else
            doubleButtonDialog.setContentText(getString(R.string.phone_permission_tip_closed));
        // Not re-shown if already visible; the text above still updates in place.
        if (!doubleButtonDialog.isShowing())
            doubleButtonDialog.showDialog();
    }

    @Override
    public void dismissPhonePremissionDialog() {
        if (doubleButtonDialog != null && doubleButtonDialog.isShowing()) {
            doubleButtonDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on any device, unlike initData, which adjusts the height only on tablets.
        updateToolbarHeight();
        // Meeting info is dismissed and rebuilt so it takes the new orientation;
        // showMeetingInfoDialog stores the replacement in the nulled field.
        if (isMeetingInfoDialogShowing()) {
            meetingInfoDialog.dismiss();
            meetingInfoDialog = null;
            showMeetingInfoDialog();
        }

        // The settings dialog is kept and reset rather than rebuilt.
        if (isSettingDialogShowing()) {
            settingDialog.resetState();
        }
    }

    @Override
    public void showMissSpaceDialog() {
        // Stops recording first, then shows a long toast naming FileUtil.RECORD_DIR.
        presenter.onRecordStop(false);
        ToastUtils2.showLong("内存不足，已自动停止录制，当前录制视频保存目录为：" + FileUtil.RECORD_DIR);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters. Views are set up, then initial data, then listeners, so initial state
        // changes trigger no handlers and MeetingModel callbacks find initialized views.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initView(v);
        initData();
        initListener();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so MeetingModel stops calling back into views that are being torn
        // down.
        MeetingModel.getInstance().setServerRecordStatusListener(null);
        super.onDestroyView();
    }

    @Override
    public boolean getCallOutDialogShowState() {
        // True only while callOutDialog exists and is showing.
        return callOutDialog != null && callOutDialog.isShowing();
    }

    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    private void updatePhoneMeetingVisibility() {
        // Visibility follows canPhoneMeeting and is re-checked on each onHiddenChanged.
        if (RolePermissionUtil.getInstance().canPhoneMeeting()) {
            phoneMeetingLayout.setVisibility(View.VISIBLE);
        } else {
            phoneMeetingLayout.setVisibility(View.GONE);
        }
    }


    private void updateCloudRecordView(boolean isCloudRecording) {
        // Recording shows the stop icon and stop label; not recording hides the icon and restores
        // the title. Both states use the same tip color.
        if (isCloudRecording) {
            cloudRecordTips.setText(R.string.more_cloud_record_status_recording);
            cloudRecordTips.setTextColor(getActivity().getResources().getColor(R.color.cloud_record_tips_color));
            cloudRecordStop.setVisibility(View.VISIBLE);
            cloudRecord.setText(R.string.more_cloud_stop_record);
        } else {
            cloudRecord.setText(R.string.more_cloud_record_title);
            cloudRecordTips.setText(R.string.more_cloud_record_status_stopped);
            cloudRecordTips.setTextColor(getActivity().getResources().getColor(R.color.cloud_record_tips_color));
            cloudRecordStop.setVisibility(View.GONE);
        }
    }

    private void updateApplyManagerText() {
        // A manager sees the stop label, others see the apply label.
        if (UserModel3.getInstance().getLocalUser().isManager()) {
            textViewApplyManager.setText(R.string.stop_apply_manager);
        } else {
            textViewApplyManager.setText(R.string.apply_manager);
        }

        // Any change of manager state closes an open password prompt.
        if (inputPasswordPopWindow != null) {
            inputPasswordPopWindow.dismiss();
        }

    }

    private void showInputPasswordPopWindow() {
        // Created once, with null as the second argument, and reused.
        if (inputPasswordPopWindow == null) {
            inputPasswordPopWindow = new InputPasswordPopWindow(getActivity(), null);
        }

        // Apply mode is true when the local user is not a manager.
        boolean needPassword = !UserModel3.getInstance().getLocalUser().isManager();
        inputPasswordPopWindow.setApplyMode(needPassword);
        inputPasswordPopWindow.show();

    }

    private void updateMainSpeakerView(int imageId, int stringId) {
        // Updates made while hidden are dropped; the icon and text keep the last visible state
        // until the presenter calls again.
        if (!isHidden()) {
            mainImageView.setImageResource(imageId);
            mainTextView.setText(stringId);
        }
    }

    /**
     * 更新Toobar标题栏高度
     */
    private void updateToolbarHeight() {
        // Landscape and portrait each use their own dimension, and the float dimension is
        // truncated to whole pixels.
        if (ThemeUtils.isLandscape(getContext())) {
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.more_toolbar_height_landscape);
            moreToolBar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.more_toolbar_height_portrait);
            moreToolBar.setLayoutParams(params);
        }
    }

    private boolean isMeetingInfoDialogShowing() {
        return meetingInfoDialog != null && meetingInfoDialog.isShowing();
    }

    private void onMeetingInfoDialogDismiss(DialogInterface dialog) {
        // If an old dialog's dismiss arrives after onConfigurationChanged has stored a
        // replacement, this identity check keeps the replacement.
        if (dialog == meetingInfoDialog) {
            meetingInfoDialog = null;
        }
    }

    @Override
    public void setRecordCheckBox(boolean isCheck) {
        // Checking is refused with a toast when the local user cannot record; the box and label
        // are then left as they were.
        if (isCheck) {
            if (!UserModel3.getInstance().getLocalUser().canRecord()) {
                ToastUtils2.showShort(R.string.record_not_allowed);
                return;
            }
        }

        // The label reads record_on only when checked and recording is allowed; otherwise it reads
        // record_off.
        if (recordCheckBox != null) {
            recordCheckBox.setChecked(isCheck);
            if (isCheck && UserModel3.getInstance().getLocalUser().canRecord()) {
                recordTextView.setText(R.string.record_on);
            } else {
                recordTextView.setText(R.string.record_off);
            }
        }
    }

    private void showMeetingCharDialog() {
        // Permission is checked on every open; the dialog is created once and reused.
        if (!RolePermissionUtil.getInstance().canMeetingChar()) {
            ToastUtils2.showShort(R.string.no_permission);
            return;
        }
        if (meetingCharDialog == null) {
            meetingCharDialog = new MeetingCharDialog(getActivity());
        }
        meetingCharDialog.show();
    }

    private void updateMeetingCharLayoutVisibility() {
        // Shows the row only when canMeetingChar allows it.
        if (RolePermissionUtil.getInstance().canMeetingChar()) {
            meetingCharLayout.setVisibility(View.VISIBLE);
        } else {
            meetingCharLayout.setVisibility(View.GONE);
        }

    }
}
