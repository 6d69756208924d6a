/*
 * Shows the in-meeting settings screen. It copies values from the shared GlobalConfig into
 * checkboxes and labels, and sends each user change back through
 * MeetingSettingsModel.updateSettings under a string key. Views are looked up and filled in
 * initViews, which onCreateView calls; change listeners are attached only after the values are
 * filled in. Each row's click toggles its checkbox, so onCheckedChanged is the one place that
 * writes settings. Listeners are registered in pairs: the local broadcast receiver in onCreate and
 * onDestroy, and the settings-model and layout-model listeners in onResume and onPause.
 */
package com.bravodex.meetingui.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.annotation.ReceiveVideo;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.HstPersonInfoActivity;
import com.bravodex.meetingui.activity.PermissionsInfoActivity;
import com.bravodex.meetingui.meeting.model.GroupRoomModel;
import com.bravodex.meetingui.meeting.model.ISwitchRoomListener;
import com.bravodex.meetingui.meeting.model.MeetingLayoutModel;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.PermissionUtils2;
import com.bravodex.meetingui.activity.OrientationObservable;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.bravodex.meetingui.meeting.widget.SuspensionFrameUtil;
import com.drabefen.fastmeetingcloud.WaitingRoomPresenter;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

public class MeetingSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnSettingsChangedListener, ReceiveVideoNetTypeDialog.InteractionListener {
    /**
     * Request code passed to PermissionUtils2 when the My Device row asks for storage permissions;
     * onRequestPermissionsResult matches on it before opening the page.
     */
    public static final int REQUEST_CODE_MY_DEVICE = 102;
    /**
     * Local broadcast actions handled by avatarReceiver; the sender is expected to update the
     * matching static flag before broadcasting, because the receiver reads only the flag and not
     * any extras.
     */
    public static final String ACTION_CHANGE_AVATAR = "com.bravodex.fastmeetingclound.CHANGE_AVATAR";
    public static final String ACTION_CHANGE_MOTIVATION = "com.bravodex.fastmeetingclound.CHANGE_MOTIVATION";
    /**
     * Static, so every instance of this fragment shares these flags; syncSettingsState and
     * avatarReceiver read them, and nothing in this class writes them.
     */
    public static boolean showAvatarFlag = true;
    public static boolean motivationFlag = false;
    private View rlReportLogView;
    private View aboutView;
    private View privacySettingsView;
    private View shareAppView;
    private View showNoVideoView;
    private View splitVoiceView;
    private View voiceStimulationView;
    private View highQualityView;

    private View suspensionWindowView;
    protected View personInfoView;
    protected View sdkInfoView;
    protected View permissionsSettingsView;
    private CheckBox suspensionWindowCheck;
    /**
     * Created in onCreate; onCheckedChanged and onResume use it for overlay-permission checks, so
     * it must exist before any view callback runs.
     */
    private SuspensionFrameUtil floatingWindowHelper;
    /**
     * Holds the About dialog opened in onClick; the two room listeners below dismiss it and set it
     * back to null.
     */
    private Dialog dialog;
    private View serverSettingsLayout;
    private View serverSettingRoot;
    private TextView privateStateText;
    private TextView privateServerText;

    private View receiveVideoView;
    private TextView receiveVideoText;
    private View noDisturbingView;
    private CheckBox noDisturbingCheck;
    private View broadcastAudioView;
    private CheckBox broadcastAudioCheck;
    private View broadcastVideoView;
    private CheckBox broadcastVideoCheck;
    private View howlCheckView;
    private CheckBox howlCheck;
    private View beautyLevelView;
    private CheckBox beautyLevelCheck;
    private View horFlipView;
    private CheckBox horFlipCheck;
    private CheckBox highQualityCheck;
    private CheckBox voiceStimulationCheck;
    private CheckBox showNoVideoCheck;
    private View orientationView;
    private CheckBox orientationCheck;
    private View myDeviceView;
    private TextView myDeviceText;
    private View feedbackView;
    private GlobalConfig globalConfig = GlobalConfig.getInstance();

    /**
     * The checkbox listeners are already attached when a broadcast arrives, so setChecked here
     * also runs onCheckedChanged and writes the setting through updateSettings.
     */
    private BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; after this, only the two registered actions reach the
            // branches.
            if (intent == null) {
                return;
            }
            if (ACTION_CHANGE_AVATAR.equals(intent.getAction())) {
                showNoVideoCheck.setChecked(showAvatarFlag);
            } else if (ACTION_CHANGE_MOTIVATION.equals(intent.getAction())) {
                voiceStimulationCheck.setChecked(motivationFlag);
            }
        }
    };

    /**
     * Added only while the About dialog is open. Any room switch to a type other than 0 closes it;
     * for example, currentType 2 dismisses it and currentType 0 leaves it open.
     */
    private ISwitchRoomListener switchRoomListener = new ISwitchRoomListener() {
        @Override
        public void onSwitchRoom(int currentType) {
            if (currentType != 0 && dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };
    /**
     * Also added only while About is open; it closes the dialog when the group meeting leaves
     * state 1 (beforeState == 1), and ignores other transitions.
     */
    private GroupRoomModel.GroupMeetingListener groupMeetingListener = new GroupRoomModel.GroupMeetingListener() {
        @Override
        public void onGroupMeetingStateChanged(int beforeState) {
            if (beforeState == 1 && dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };
    /**
     * Layout callbacks are forwarded through onLayoutChangedPost, so the visibility change runs on
     * the UI thread via View.post.
     */
    private MeetingLayoutModel.LayoutChangedListener layoutChangedListener = (type) -> onLayoutChangedPost(type);

    /**
     * True only when the configured virtual background is the literal text "null". A real null
     * return would make equals throw here.
     */
    private boolean hasNoVirtualBackground() {
        return GlobalConfig.getInstance().getVirtualBackground().equals("null");
    }

    /**
     * Any state other than NEVER or WIFI, including unknown values, gets the WiFi-and-mobile-data
     * label.
     */
    private String getReceiveVideoText(@ReceiveVideo int state) {
        switch (state) {
            case ReceiveVideo.NEVER:
                return getString(R.string.meetingui_settings_receive_video_no);
            case ReceiveVideo.WIFI:
                return getString(R.string.meetingui_settings_receive_video_wifi);
            default:
                return getString(R.string.meetingui_settings_receive_video_wifi_and_data);
        }
    }

    /**
     * Runs before initViews attaches the change listeners, so these setChecked calls write nothing
     * back. Beauty counts as on for any level above 0. Orientation counts as on only when free
     * rotation (UNSPECIFIED) is stored.
     */
    private void syncSettingsState() {
        receiveVideoText.setText(getReceiveVideoText(globalConfig.getReceiveVideoNetType()));
        noDisturbingCheck.setChecked(globalConfig.isNoDisturbing());
        broadcastAudioCheck.setChecked(globalConfig.isBroadcastAudioAtOnce());
        broadcastVideoCheck.setChecked(globalConfig.isBroadcastVideoAtOnce());
        howlCheck.setChecked(globalConfig.isHowlCheck());
        beautyLevelCheck.setChecked(globalConfig.getBeautyLevel() > 0);
        horFlipCheck.setChecked(globalConfig.isHorFlip());
        orientationCheck.setChecked(globalConfig.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        highQualityCheck.setChecked(globalConfig.isHighQualityVideo());
        showNoVideoCheck.setChecked(showAvatarFlag);
        voiceStimulationCheck.setChecked(motivationFlag);
        suspensionWindowCheck.setChecked(globalConfig.isVideoFloatingWindowDisplay());
    }

    private void initViews(View layout) {
        serverSettingsLayout = layout.findViewById(R.id.linearServerSettings);
        serverSettingRoot = layout.findViewById(R.id.rlServerSetting);
        privateStateText = (TextView) layout.findViewById(R.id.tvPrivateState);
        privateServerText = (TextView) layout.findViewById(R.id.tvPrivateServer);
        // The server settings block is always hidden; only the tvPrivateState click listener is
        // wired inside it.
        serverSettingsLayout.setVisibility(View.GONE);
        privateStateText.setOnClickListener(this);

        receiveVideoView = layout.findViewById(R.id.rlReceiveVideo);
        receiveVideoText = (TextView) layout.findViewById(R.id.tvReceiveVideo);
        receiveVideoView.setOnClickListener(this);

        noDisturbingView = layout.findViewById(R.id.rlNoDisturbing);
        noDisturbingCheck = (CheckBox) layout.findViewById(R.id.cbNoDisturbing);
        broadcastAudioView = layout.findViewById(R.id.rlBroadcastAudioAtOnce);
        broadcastAudioCheck = (CheckBox) layout.findViewById(R.id.cbBroadcastAudioAtOnce);
        broadcastVideoView = layout.findViewById(R.id.rlBroadcastVideoAtOnce);
        broadcastVideoCheck = (CheckBox) layout.findViewById(R.id.cbBroadcastVideoAtOnce);

        howlCheckView = layout.findViewById(R.id.rlHowlCheck);
        howlCheck = (CheckBox) layout.findViewById(R.id.cbHowlCheck);
        // The howl row is hidden, but its click and check listeners are still attached below.
        howlCheckView.setVisibility(View.GONE);
        beautyLevelView = layout.findViewById(R.id.rlBeautyLevel);
        beautyLevelCheck = (CheckBox) layout.findViewById(R.id.cbBeautyLevel);
        horFlipView = layout.findViewById(R.id.rlHorFlip);
        horFlipCheck = (CheckBox) layout.findViewById(R.id.cbHorFlip);
        highQualityCheck = (CheckBox) layout.findViewById(R.id.cbHighQualityVideo);
        voiceStimulationCheck = (CheckBox) layout.findViewById(R.id.cbVoiceStimulation);
        showNoVideoCheck = (CheckBox) layout.findViewById(R.id.cb_show_no_video);
        orientationView = layout.findViewById(R.id.rlOrientation);
        orientationCheck = (CheckBox) layout.findViewById(R.id.cbOrientation);
        myDeviceView = layout.findViewById(R.id.rlMyDevice);
        myDeviceText = (TextView) layout.findViewById(R.id.tvMyDevice);
        feedbackView = layout.findViewById(R.id.rlFeedback);
        rlReportLogView = layout.findViewById(R.id.rlReportLog);
        aboutView = layout.findViewById(R.id.rlAbout);
        shareAppView = layout.findViewById(R.id.rlShareApp);
        privacySettingsView = layout.findViewById(R.id.rl_privacy_settings);
        showNoVideoView = layout.findViewById(R.id.rl_show_no_video);
        splitVoiceView = layout.findViewById(R.id.splitVoiceStimulate);
        voiceStimulationView = layout.findViewById(R.id.rlVoiceStimulation);
        highQualityView = layout.findViewById(R.id.rlHighQualityVideo);

        suspensionWindowView = layout.findViewById(R.id.rlSuspensionWindow);
        suspensionWindowCheck = (CheckBox) layout.findViewById(R.id.cbSuspensionWindow);
        sdkInfoView = layout.findViewById(R.id.rl_sdk_info);
        personInfoView = layout.findViewById(R.id.rl_person_info);
        permissionsSettingsView = layout.findViewById(R.id.rl_permissions_settings);
        // The order matters: sync values first, then attach listeners. Reversing it would send
        // every initial value back through updateSettings.
        syncSettingsState();
        // Video-only rows are hidden when the current meeting is audio-only.
        setAudioMeetingMode(MeetingModule.getInstance().getMeetingInfo().isAudioMeeting());
        // 注册 按钮点击事件的监听事件
        noDisturbingCheck.setOnCheckedChangeListener(this);
        broadcastAudioCheck.setOnCheckedChangeListener(this);
        broadcastVideoCheck.setOnCheckedChangeListener(this);
        howlCheck.setOnCheckedChangeListener(this);
        beautyLevelCheck.setOnCheckedChangeListener(this);
        horFlipCheck.setOnCheckedChangeListener(this);
        highQualityCheck.setOnCheckedChangeListener(this);
        suspensionWindowCheck.setOnCheckedChangeListener(this);
        voiceStimulationCheck.setOnCheckedChangeListener(this);
        showNoVideoCheck.setOnCheckedChangeListener(this);
        orientationCheck.setOnCheckedChangeListener(this);
        aboutView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        myDeviceView.setOnClickListener(this);
        rlReportLogView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);
        privacySettingsView.setOnClickListener(this);
        suspensionWindowView.setOnClickListener(this);
        noDisturbingView.setOnClickListener(this);
        broadcastAudioView.setOnClickListener(this);
        broadcastVideoView.setOnClickListener(this);
        howlCheckView.setOnClickListener(this);
        beautyLevelView.setOnClickListener(this);
        horFlipView.setOnClickListener(this);
        showNoVideoView.setOnClickListener(this);
        voiceStimulationView.setOnClickListener(this);
        highQualityView.setOnClickListener(this);
        highQualityView.setOnClickListener(this);
        orientationView.setOnClickListener(this);
        sdkInfoView.setOnClickListener(this);
        personInfoView.setOnClickListener(this);
        permissionsSettingsView.setOnClickListener(this);
        // Sets the voice-stimulation row visibility from the current layout; later changes arrive
        // through layoutChangedListener, which is registered in onResume.
        updateLayoutVisibility(AppComponent.getInstance().getMeetingComponent().getMeetingLayoutModel().getLayoutType());

    }

    private void onLayoutChanged(LayoutType layoutType) {
        updateLayoutVisibility(layoutType);
    }

    /**
     * Any view's queue would do; voiceStimulationView is used because onLayoutChanged changes that
     * view.
     */
    private void onLayoutChangedPost(LayoutType layoutType) {
        voiceStimulationView.post(() -> onLayoutChanged(layoutType));
    }

    /**
     * Undoes the add calls made in onClick for About, so the room listeners live only as long as
     * the dialog.
     */
    private void onAboutDismissed(WaitingRoomPresenter waitingRoomPresenter, GroupRoomModel groupRoomModel, DialogInterface dialogInterface) {
        waitingRoomPresenter.removeSwitchRoomListener(switchRoomListener);
        groupRoomModel.removeGroupMeetingListener(groupMeetingListener);
    }

    private void updateReceiveVideoText() {
        receiveVideoText.setText(getReceiveVideoText(globalConfig.getReceiveVideoNetType()));
    }

    private void openMyDevices() {
        MeetingManager.getInstance().getExternalHolder().openMyDevicesPages(getActivity());
    }

    private void updateLayoutVisibility(LayoutType layoutType) {
        // Example: FOCUS_AUTO, FULL_SCREEN or VIDEO_AUTO gives VISIBLE; every other layout type,
        // such as a grid type, hides both the row and its divider.
        int visibility = LayoutType.FOCUS_AUTO == layoutType || LayoutType.FULL_SCREEN == layoutType || LayoutType.VIDEO_AUTO == layoutType ? View.VISIBLE : View.GONE;
        voiceStimulationView.setVisibility(visibility);
        splitVoiceView.setVisibility(visibility);
    }

    private void openPermissionsInfo() {
        startActivity(new Intent(getContext(), PermissionsInfoActivity.class));
    }

    private void openPersonInfo() {
        startActivity(new Intent(getContext(), HstPersonInfoActivity.class));
    }

    private void showReceiveVideoDialog() {
        // This fragment is the listener, so a dialog the fragment manager recreates finds it again.
        ReceiveVideoNetTypeDialog dialog = new ReceiveVideoNetTypeDialog(this);
        // The child fragment manager ties the dialog to this fragment; the chosen value comes back
        // through onReceiveVideoChanged.
        dialog.show(getChildFragmentManager(), "receiveDialog");
    }

    /**
     * Called by the dialog after a choice; rereads the stored value instead of taking it from the
     * dialog.
     */
    @Override
    public void onReceiveVideoChanged() {
        updateReceiveVideoText();
    }

    /**
     * Public, so the host can call it again if the meeting type changes after initViews has
     * applied the current meeting info.
     */
    public void setAudioMeetingMode(boolean isAudioMeeting) {
        broadcastVideoView.setVisibility(isAudioMeeting ? View.GONE : View.VISIBLE);
        beautyLevelView.setVisibility(isAudioMeeting ? View.GONE : View.VISIBLE);
        horFlipView.setVisibility(isAudioMeeting ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Handles direct checkbox taps and row clicks, since rows only toggle their checkbox. Each
     * branch maps a view id to a settings key. Values are booleans, except BEAUTY_LEVEL (0 or 2)
     * and orientation (an ActivityInfo constant).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        MeetingSettingsModel registry = MeetingSettingsModel.getInstance();
        if (id == R.id.cbNoDisturbing) {
            registry.updateSettings("callSetting", isChecked);
        } else if (id == R.id.cbBroadcastAudioAtOnce) {
            registry.updateSettings("custom_type_audio_state", isChecked);
        } else if (id == R.id.cbBroadcastVideoAtOnce) {
            registry.updateSettings("custom_type_video_state", isChecked);
        } else if (id == R.id.cbHowlCheck) {
            registry.updateSettings("howl_check", isChecked);
        } else if (id == R.id.cbBeautyLevel) {

            // Beauty cannot be turned on while a virtual background is set. The toast is shown and
            // the toggle re-enters this method with isChecked false, which stores level 0 and, if
            // capture type is 3, switches it to 4.
            if (isChecked && !hasNoVirtualBackground()) {
                ToastUtils.show(this.getActivity(), R.string.meetingui_settings_beauty_level_tip);
                beautyLevelCheck.toggle();
                return;
            }
            registry.updateSettings("BEAUTY_LEVEL", isChecked ? 2 : 0);

            // Both models are looked up by string name and cast; a missing model would fail at the
            // cast or at the first call.
            ICameraModel model = (ICameraModel) MeetingModule.getInstance().queryInterface("CAMERA_MODEL");
            IVideoModel videoModel = (IVideoModel) MeetingModule.getInstance().queryInterface("VIDEO_MODEL");
            int captureType = model.getCaptureType();
            boolean needRefresh = false;
            // Example: turning on with capture type 4 sets 3 and refreshes; turning on when type
            // is already 3 changes nothing, so no preview restart or update notice is sent.
            if (isChecked && captureType != 3) {
                model.setCaptureType(3);
                needRefresh = true;
            }
            if (!isChecked && captureType == 3) {
                model.setCaptureType(4);
                needRefresh = true;
            }
            if (needRefresh) {
                model.startPreview();
                videoModel.notifyVideoCspUpdate();
            }

        } else if (id == R.id.cbHorFlip) {
            registry.updateSettings("capture_flip", isChecked);
        } else if (id == R.id.cbOrientation) {
            // With no context (fragment detached), the orientation change is dropped without
            // writing anything.
            Context context = getContext();
            if (context != null) {
                // Checked stores UNSPECIFIED and unchecked stores the orientation
                // OrientationObservable reports now. This matches the UNSPECIFIED test in
                // syncSettingsState.
                int defOrientation = OrientationObservable.getInstance().getOrientation();
                registry.updateSettings("orientation",
                        isChecked ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : defOrientation);
            }
        } else if (id == R.id.cbHighQualityVideo) {
            registry.updateSettings("custom_type_high_quality_video", isChecked);
        } else if (id == R.id.cbVoiceStimulation) {
            registry.updateSettings("custom_type_voice_stimulation", isChecked);
        } else if (id == R.id.cb_show_no_video) {
            registry.updateSettings("show_no_video_attendees", isChecked);
        } else if (id == R.id.cbSuspensionWindow) {
            // Turning it on needs overlay permission. If requestOverlayPermission returns false,
            // the permission dialog is shown and toggle re-enters with isChecked false, which
            // stores false. Turning it off always stores without a check.
            if (isChecked) {
                if (floatingWindowHelper.requestOverlayPermission()) {
                    registry.updateSettings("show_video_floating_window_display", isChecked);
                } else {
                    floatingWindowHelper.showPermissionDialog();
                    suspensionWindowCheck.toggle();
                }
            } else {
                registry.updateSettings("show_video_floating_window_display", isChecked);
            }
        }
    }

    /**
     * Click dispatcher for every row registered in initViews; rows that hold a checkbox only
     * toggle it and let onCheckedChanged do the work.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPrivateState) {
        } else if (id == R.id.rlReceiveVideo) {
            showReceiveVideoDialog();
        } else if (id == R.id.rlAbout) {
            // Listeners are added before the dialog opens so a room switch or group change while
            // it is showing closes it. openAboutPages must return a dialog, because a dismiss
            // listener is set on it right away.
            WaitingRoomPresenter waitingRoomPresenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
            waitingRoomPresenter.addSwitchRoomListener(switchRoomListener);
            GroupRoomModel groupRoomModel = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
            groupRoomModel.addGroupMeetingListener(groupMeetingListener);
            dialog = MeetingManager.getInstance().getExternalHolder().openAboutPages(getActivity());
            dialog.setOnDismissListener((dialogInterface) -> onAboutDismissed(waitingRoomPresenter, groupRoomModel, dialogInterface));
        } else if (id == R.id.rl_privacy_settings) {
            MeetingManager.getInstance().getExternalHolder().openPersonalizedServicePages(getActivity());
        } else if (id == R.id.rlFeedback) {
            MeetingManager.getInstance().getExternalHolder().openFeedbackPages(getActivity());
        } else if (id == R.id.rlMyDevice) {
            // When the call returns false, the page opens at once. Otherwise it opens only from
            // onRequestPermissionsResult, once both grants come back.
            if (!PermissionUtils2.requestStoragePermissions(null, MeetingSettingsFragment.this, REQUEST_CODE_MY_DEVICE)) {
                openMyDevices();
            }
        } else if (id == R.id.rlReportLog) {
            MeetingManager.getInstance().getExternalHolder().uploadingLog(getActivity());
        } else if (id == R.id.rlShareApp) {
            // Sends the download link as plain ACTION_SEND text through a system chooser titled
            // from resources.
            Intent mShareIntent = new Intent();
            mShareIntent.setAction(Intent.ACTION_SEND);
            mShareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.vendor.example/Download.html");
            mShareIntent.setType("text/html");
            startActivity(Intent.createChooser(mShareIntent, getString(R.string.meetingui_settings_share_app_title)));
        } else if (id == R.id.rlNoDisturbing) {
            noDisturbingCheck.toggle();
        } else if (id == R.id.rlBroadcastAudioAtOnce) {
            broadcastAudioCheck.toggle();
        } else if (id == R.id.rlBroadcastVideoAtOnce) {
            broadcastVideoCheck.toggle();
        } else if (id == R.id.rlHowlCheck) {
            howlCheck.toggle();
        } else if (id == R.id.rlBeautyLevel) {
            beautyLevelCheck.toggle();
        } else if (id == R.id.rlHorFlip) {
            horFlipCheck.toggle();
        } else if (id == R.id.rl_show_no_video) {
            showNoVideoCheck.toggle();
        } else if (id == R.id.rlVoiceStimulation) {
            voiceStimulationCheck.toggle();
        } else if (id == R.id.rlHighQualityVideo) {
            highQualityCheck.toggle();
        } else if (id == R.id.rlSuspensionWindow) {
            suspensionWindowCheck.toggle();
        } else if (id == R.id.rlOrientation) {
            orientationCheck.toggle();
        } else if (id == R.id.rl_person_info) {
            openPersonInfo();
        } else if (id == R.id.rl_sdk_info) {
            openSdkInfo();
        } else if (id == R.id.rl_permissions_settings) {
            openPermissionsInfo();
        }
    }

    /**
     * The receiver is registered here and removed in onDestroy, so it stays registered while the
     * view is destroyed and recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHANGE_AVATAR);
        intentFilter.addAction(ACTION_CHANGE_MOTIVATION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(avatarReceiver, intentFilter);
        // Built before onCreateView so overlay checks in callbacks and onResume always find it.
        floatingWindowHelper = new SuspensionFrameUtil(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.meeting_settings_fragment, null);
        initViews(layout);
        // Without arguments, the share, SDK-info and My Device rows keep their XML visibility.
        // NEUTRAL true hides share and SDK info; IXRODOR true shows My Device.
        if (getArguments() != null) {
            boolean isGroup = getArguments().getBoolean("NEUTRAL", false);
            shareAppView.setVisibility(isGroup ? View.GONE : View.VISIBLE);
            sdkInfoView.setVisibility(isGroup ? View.GONE : View.VISIBLE);
            boolean isIxrodor = getArguments().getBoolean("IXRODOR", false);
            myDeviceView.setVisibility(isIxrodor ? View.VISIBLE : View.GONE);
        }
        // SDK info is hidden off the FM server whatever NEUTRAL says, because this runs after the
        // argument check.
        if (!ServerManager.getInstance().isCurFMServer()) {
            sdkInfoView.setVisibility(View.GONE);
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(avatarReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Removes the two listeners added in onResume, so settings and layout callbacks reach this
     * fragment only while it is resumed.
     */
    @Override
    public void onPause() {
        MeetingSettingsModel.getInstance().removeListener(this);
        AppComponent.getInstance().getMeetingComponent().getMeetingLayoutModel().removeLayoutChangedListener(layoutChangedListener);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_MY_DEVICE) {
            // Exactly two results, both granted, are needed; a denial or any other count does
            // nothing.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openMyDevices();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MeetingSettingsModel.getInstance().addListener(this);
        // The box shows the stored flag only when overlay permission is held now. Example: stored
        // true with permission revoked gives setChecked(false), and onCheckedChanged then stores
        // false; if the box already shows the new value, CheckBox sends no callback.
        suspensionWindowCheck.setChecked(floatingWindowHelper.requestOverlayPermission() && globalConfig.isVideoFloatingWindowDisplay());
        AppComponent.getInstance().getMeetingComponent().getMeetingLayoutModel().addLayoutChangedListener(layoutChangedListener);
    }

    /**
     * Applies changes pushed by the settings model; only capture_flip is handled. The listener is
     * removed around setChecked so a model-driven change does not call updateSettings again.
     */
    @Override
    public void onSettingsChanged(String keyName, Object newValue) {
        try {
            switch (keyName) {
                case "capture_flip":
                    horFlipCheck.setOnCheckedChangeListener(null);
                    horFlipCheck.setChecked((Boolean) newValue);
                    horFlipCheck.setOnCheckedChangeListener(this);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // A value that is not a Boolean throws at the cast and is logged here rather than
            // crashing the screen.
            Log.error(getClass().getSimpleName(), "ex:" + ex.getMessage());
        }
    }

    /**
     * Opens the third-party SDK list in WebViewActivity, passing the url, title and isShowTitle
     * extras that the activity reads.
     */
    protected void openSdkInfo() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", "http://www.vendor.example/thirdpartylist.html");
        intent.putExtra("title", getString(R.string.hst_sdk_info));
        intent.putExtra("isShowTitle", true);
        startActivity(intent);
    }
}
