/*
 * Shows the in-meeting settings screen. It loads current values from the GlobalConfig singleton
 * into check boxes and a label, and turns each check box change into a
 * MeetingSettingsModel.updateSettings call with a string key. Clicking a setting row toggles its
 * check box, so every setting change flows through onCheckedChanged. While resumed, the fragment
 * listens to the model and mirrors "capture_flip" back into its box; for its whole life it also
 * listens for two local broadcasts that copy the static AVATAR and MOTIVATION flags into their
 * boxes.
 */
package com.bravodex.meetingui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.activity.OrientationObservable;
import com.bravodex.meetingui.meeting.widget.SuspensionFrameUtil;
import com.bravodex.meetingui.utils.PermissionUtils;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnSettingsChangedListener,
        ReceiveVideoNetTypeDialog.InteractionListener {

    /**
     * Actions handled by the receiver below. The receiver reads no extras from the intent, so a
     * sender must set AVATAR or MOTIVATION before sending the action.
     */
    public static final String ACTION_CHANGE_AVATAR = "com.bravodex.fastmeetingclound.CHANGE_AVATAR";
    public static final String ACTION_CHANGE_MOTIVATION = "com.bravodex.fastmeetingclound.CHANGE_MOTIVATION";
    /**
     * Static, so every instance shares them and other code can set them without an instance;
     * initSettings and the receiver copy them into cbShowNoVideo and cbVoiceStimulation.
     */
    public static boolean AVATAR = true;
    public static boolean MOTIVATION = false;

    /**
     * Only read here, to show current values; every write goes through MeetingSettingsModel
     * instead.
     */
    private GlobalConfig globalConfig = GlobalConfig.getInstance();

    /**
     * Row containers; most setting rows forward their click to the check box inside them.
     */
    private View linearServerSettings, rlServerSetting, rlReceiveVideo, rlNoDisturbing, rlBroadcastAudioAtOnce, rlBroadcastVideoAtOnce, rlHowlCheck, rlBeautyLevel,
            rlHorFlip, rlOrientation, rlMyDevice, rlFeedback, rlReportLog, rlAbout, rlShareApp, rlPrivacySettings, rlShowNoVideo, rlVoiceStimulation, rlHighQualityVideo, rlSuspensionWindow;
    private TextView tvPrivateState, tvPrivateServer, tvReceiveVideo, tvMyDevice;
    private CheckBox cbNoDisturbing, cbBroadcastAudioAtOnce, cbBroadcastVideoAtOnce, cbHowlCheck, cbBeautyLevel,
            cbHorFlip, cbShowNoVideo, cbVoiceStimulation, cbHighQualityVideo, cbSuspensionWindow, cbOrientation;

    /**
     * Backs the floating-window setting: its requestOverlayPermission() result decides whether
     * that setting may be turned on, and it shows the permission dialog otherwise.
     */
    private SuspensionFrameUtil suspensionFrameUtil;
    /**
     * 请求选择设备
     */
    public static final int REQUESTCODE_DEVICESELECT = 102;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHANGE_AVATAR);
        intentFilter.addAction(ACTION_CHANGE_MOTIVATION);
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are received while
        // paused and across view recreation, unlike the model listener.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        suspensionFrameUtil = new SuspensionFrameUtil(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so model callbacks reach this fragment only while it
        // is resumed.
        MeetingSettingsModel.getInstance().addListener(this);
        // Listeners are attached by now, so a change of checked state runs onCheckedChanged and
        // writes the setting. Example: stored flag true but requestOverlayPermission() false gives
        // unchecked, which stores false.
        cbSuspensionWindow.setChecked(suspensionFrameUtil.requestOverlayPermission() && globalConfig.isVideoFloatingWindowDisplay());
    }

    @Override
    public void onPause() {
        MeetingSettingsModel.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.meeting_settings_fragment, null);
        // initView must run first, since the visibility changes below use the fields it fills.
        initView(root);

        // Without arguments both rows keep the visibility from the layout. With IXRODOR absent but
        // arguments present, the device row is hidden.
        if (getArguments() != null) {
            boolean neutral = getArguments().getBoolean("NEUTRAL", false);
            rlShareApp.setVisibility(neutral ? View.GONE : View.VISIBLE);

            boolean ixrodor = getArguments().getBoolean("IXRODOR", false);
            rlMyDevice.setVisibility(ixrodor ? View.VISIBLE : View.GONE);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // Setting rows only toggle their check box; saving happens in onCheckedChanged, so tapping
        // the row and tapping the box take the same path.
        int i = v.getId();
        if (i == R.id.tvPrivateState) {
        } else if (i == R.id.rlReceiveVideo) {
            showReceiveVideo();
        } else if (i == R.id.rlAbout) {
            UiEntrance.getInstance().getExternalHolder().openAboutPages(getActivity());
        } else if (i == R.id.rl_privacy_settings) {
            UiEntrance.getInstance().getExternalHolder().openPersonalizedServicePages(getActivity());
        } else if (i == R.id.rlFeedback) {
            UiEntrance.getInstance().getExternalHolder().openFeedbackPages(getActivity());
        } else if (i == R.id.rlMyDevice) {
            // When the helper returns true, the devices page is not opened now;
            // onRequestPermissionsResult opens it later for REQUESTCODE_DEVICESELECT.
            if (PermissionUtils.requestStoragePermissions(null, this, REQUESTCODE_DEVICESELECT)) {
                return;
            }
            onDeviceClick();
        } else if (i == R.id.rlReportLog) {
            UiEntrance.getInstance().getExternalHolder().uploadingLog(getActivity());
        } else if (i == R.id.rlShareApp) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.meeting.example/Download.html");
            shareIntent.setType("text/html");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.meetingui_settings_share_app_title)));
        } else if (i == R.id.rlNoDisturbing) {
            cbNoDisturbing.toggle();
        } else if (i == R.id.rlBroadcastAudioAtOnce) {
            cbBroadcastAudioAtOnce.toggle();
        } else if (i == R.id.rlBroadcastVideoAtOnce) {
            cbBroadcastVideoAtOnce.toggle();
        } else if (i == R.id.rlHowlCheck) {
            cbHowlCheck.toggle();
        } else if (i == R.id.rlBeautyLevel) {
            cbBeautyLevel.toggle();
        } else if (i == R.id.rlHorFlip) {
            cbHorFlip.toggle();
        } else if (i == R.id.rl_show_no_video) {
            cbShowNoVideo.toggle();
        } else if (i == R.id.rlVoiceStimulation) {
            cbVoiceStimulation.toggle();
        } else if (i == R.id.rlHighQualityVideo) {
            cbHighQualityVideo.toggle();
        } else if (i == R.id.rlSuspensionWindow) {
            cbSuspensionWindow.toggle();
        } else if (i == R.id.rlOrientation) {
            cbOrientation.toggle();
        }
    }

    private void onDeviceClick() {
        UiEntrance.getInstance().getExternalHolder().openMyDevicesPages(getActivity());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each check box id to a model key. Most keys receive the checked value itself;
        // beauty level and orientation store numbers instead.
        MeetingSettingsModel meetingSettingsModel = MeetingSettingsModel.getInstance();
        int id = buttonView.getId();
        if (id == R.id.cbNoDisturbing) {
            meetingSettingsModel.updateSettings("callSetting", isChecked);
        } else if (id == R.id.cbBroadcastAudioAtOnce) {
            meetingSettingsModel.updateSettings("custom_type_audio_state", isChecked);
        } else if (id == R.id.cbBroadcastVideoAtOnce) {
            meetingSettingsModel.updateSettings("custom_type_video_state", isChecked);
        } else if (id == R.id.cbHowlCheck) {
            meetingSettingsModel.updateSettings("howl_check", isChecked);
        } else if (id == R.id.cbBeautyLevel) {
            // Checked stores 2 and unchecked stores 0. initSettings shows any level above 0 as
            // checked, so a stored 1 appears checked until the box is toggled.
            meetingSettingsModel.updateSettings("BEAUTY_LEVEL", isChecked ? 2 : 0);
        } else if (id == R.id.cbHorFlip) {
            meetingSettingsModel.updateSettings("capture_flip", isChecked);
        } else if (id == R.id.cbOrientation) {
            // Without a context nothing is stored, so the box can disagree with the saved
            // orientation until the view is rebuilt.
            if (getContext() == null) {
                return;
            }
            int current = OrientationObservable.getInstance().getOrientation();
            // Checked stores -1, which initSettings reads back as checked. Unchecked stores the
            // orientation OrientationObservable reports at that moment, as a fixed value.
            meetingSettingsModel.updateSettings("orientation", (isChecked ? -1 : current));
        } else if (id == R.id.cbHighQualityVideo) {
            meetingSettingsModel.updateSettings("custom_type_high_quality_video", isChecked);
        } else if (id == R.id.cbVoiceStimulation) {
            meetingSettingsModel.updateSettings("custom_type_voice_stimulation", isChecked);
        } else if (id == R.id.cb_show_no_video) {
            meetingSettingsModel.updateSettings("show_no_video_attendees", isChecked);
        } else if (id == R.id.cbSuspensionWindow) {
            if (isChecked) {
                // Turning the window on is stored only when requestOverlayPermission() returns
                // true.
                if (suspensionFrameUtil.requestOverlayPermission()) {
                    meetingSettingsModel.updateSettings("show_video_floating_window_display", isChecked);
                } else {
                    suspensionFrameUtil.showPermissionDialog();
                    // The toggle unchecks the box, which re-enters this method with isChecked
                    // false and stores false through the else branch below.
                    cbSuspensionWindow.toggle();
                }
            } else {
                meetingSettingsModel.updateSettings("show_video_floating_window_display", isChecked);
            }
        }
    }

    @Override
    public void onSettingsChanged(String key, Object value) {
        try {
            switch (key) {
                case "capture_flip":
                    // The listener is removed while setting the box, so mirroring the model's
                    // value does not call updateSettings and send the same change back.
                    cbHorFlip.setOnCheckedChangeListener(null);
                    cbHorFlip.setChecked((boolean) value);
                    cbHorFlip.setOnCheckedChangeListener(this);
                    break;
            }
        } catch (Exception e) {
            // A non-Boolean or null value fails the cast or unboxing and is only logged, leaving
            // the box unchanged.
            Log.error(getClass().getSimpleName(), "ex:" + e.getMessage());
        }
    }

    private void showReceiveVideo() {
        // This fragment is the listener, so a dialog the fragment manager recreates finds it again.
        ReceiveVideoNetTypeDialog receiveVideoNetTypeDialog = new ReceiveVideoNetTypeDialog(this);
        receiveVideoNetTypeDialog.show(getChildFragmentManager(), "receiveDialog");
    }

    @Override
    public void onReceiveVideoChanged() {
        // Called back by the receive-video dialog; the label is rebuilt from GlobalConfig instead
        // of from any value passed in.
        tvReceiveVideo.setText(initReceiveVideo(globalConfig.getReceiveVideoNetType()));
    }

    /**
     * Runs from initView before any check box listener is attached, so these setChecked calls
     * write nothing back to the model.
     */
    private void initSettings() {
        tvReceiveVideo.setText(initReceiveVideo(globalConfig.getReceiveVideoNetType()));
        cbNoDisturbing.setChecked(globalConfig.isNoDisturbing());
        cbBroadcastAudioAtOnce.setChecked(globalConfig.isBroadcastAudioAtOnce());
        cbBroadcastVideoAtOnce.setChecked(globalConfig.isBroadcastVideoAtOnce());
        cbHowlCheck.setChecked(globalConfig.isHowlCheck());
        cbBeautyLevel.setChecked(globalConfig.getBeautyLevel() > 0);
        cbHorFlip.setChecked(globalConfig.isHorFlip());
        cbOrientation.setChecked(globalConfig.getOrientation() == -1);

        cbHighQualityVideo.setChecked(globalConfig.isHighQualityVideo());
        cbShowNoVideo.setChecked(AVATAR);
        cbVoiceStimulation.setChecked(MOTIVATION);
        cbSuspensionWindow.setChecked(globalConfig.isVideoFloatingWindowDisplay());
    }

    private void initView(View root) {
        linearServerSettings = root.findViewById(R.id.linearServerSettings);
        rlServerSetting = root.findViewById(R.id.rlServerSetting);
        tvPrivateState = root.findViewById(R.id.tvPrivateState);
        tvPrivateServer = root.findViewById(R.id.tvPrivateServer);
        // The server settings section is hidden each time the view is created.
        linearServerSettings.setVisibility(View.GONE);
        tvPrivateState.setOnClickListener(this);

        rlReceiveVideo = root.findViewById(R.id.rlReceiveVideo);
        tvReceiveVideo = root.findViewById(R.id.tvReceiveVideo);
        rlReceiveVideo.setOnClickListener(this);

        rlNoDisturbing = root.findViewById(R.id.rlNoDisturbing);
        cbNoDisturbing = root.findViewById(R.id.cbNoDisturbing);

        rlBroadcastAudioAtOnce = root.findViewById(R.id.rlBroadcastAudioAtOnce);
        cbBroadcastAudioAtOnce = root.findViewById(R.id.cbBroadcastAudioAtOnce);

        rlBroadcastVideoAtOnce = root.findViewById(R.id.rlBroadcastVideoAtOnce);
        cbBroadcastVideoAtOnce = root.findViewById(R.id.cbBroadcastVideoAtOnce);

        rlHowlCheck = root.findViewById(R.id.rlHowlCheck);
        cbHowlCheck = root.findViewById(R.id.cbHowlCheck);
        // The howl-check row is hidden, but its box is still loaded from GlobalConfig and listened
        // to.
        rlHowlCheck.setVisibility(View.GONE);

        rlBeautyLevel = root.findViewById(R.id.rlBeautyLevel);
        cbBeautyLevel = root.findViewById(R.id.cbBeautyLevel);

        rlHorFlip = root.findViewById(R.id.rlHorFlip);
        cbHorFlip = root.findViewById(R.id.cbHorFlip);

        cbHighQualityVideo = root.findViewById(R.id.cbHighQualityVideo);
        cbVoiceStimulation = root.findViewById(R.id.cbVoiceStimulation);
        cbShowNoVideo = root.findViewById(R.id.cb_show_no_video);

        rlOrientation = root.findViewById(R.id.rlOrientation);
        cbOrientation = root.findViewById(R.id.cbOrientation);

        rlMyDevice = root.findViewById(R.id.rlMyDevice);
        tvMyDevice = root.findViewById(R.id.tvMyDevice);

        rlFeedback = root.findViewById(R.id.rlFeedback);
        rlReportLog = root.findViewById(R.id.rlReportLog);
        rlAbout = root.findViewById(R.id.rlAbout);
        rlShareApp = root.findViewById(R.id.rlShareApp);
        rlPrivacySettings = root.findViewById(R.id.rl_privacy_settings);

        rlShowNoVideo = root.findViewById(R.id.rl_show_no_video);
        rlVoiceStimulation = root.findViewById(R.id.rlVoiceStimulation);
        rlHighQualityVideo = root.findViewById(R.id.rlHighQualityVideo);
        rlSuspensionWindow = root.findViewById(R.id.rlSuspensionWindow);
        cbSuspensionWindow = root.findViewById(R.id.cbSuspensionWindow);


        // Ordering matters: initial states are set first, then the listeners are attached, so
        // loading does not look like user changes.
        initSettings();
        // Reads the audio-meeting flag once, at view creation, from the current meeting info.
        isAudioMeetingState(MeetingModule.getInstance().getMeetingInfo().isAudioMeeting());

        cbNoDisturbing.setOnCheckedChangeListener(this);
        cbBroadcastAudioAtOnce.setOnCheckedChangeListener(this);
        cbBroadcastVideoAtOnce.setOnCheckedChangeListener(this);
        cbHowlCheck.setOnCheckedChangeListener(this);
        cbBeautyLevel.setOnCheckedChangeListener(this);
        cbHorFlip.setOnCheckedChangeListener(this);
        cbHighQualityVideo.setOnCheckedChangeListener(this);
        cbSuspensionWindow.setOnCheckedChangeListener(this);
        cbVoiceStimulation.setOnCheckedChangeListener(this);
        cbShowNoVideo.setOnCheckedChangeListener(this);
        cbOrientation.setOnCheckedChangeListener(this);

        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlReportLog.setOnClickListener(this);
        rlShareApp.setOnClickListener(this);
        rlPrivacySettings.setOnClickListener(this);
        rlSuspensionWindow.setOnClickListener(this);

        //设置条目点击事件
        rlNoDisturbing.setOnClickListener(this);
        rlBroadcastAudioAtOnce.setOnClickListener(this);
        rlBroadcastVideoAtOnce.setOnClickListener(this);
        rlHowlCheck.setOnClickListener(this);
        rlBeautyLevel.setOnClickListener(this);
        rlHorFlip.setOnClickListener(this);
        rlShowNoVideo.setOnClickListener(this);
        rlVoiceStimulation.setOnClickListener(this);
        rlHighQualityVideo.setOnClickListener(this);
        rlHighQualityVideo.setOnClickListener(this);
        rlOrientation.setOnClickListener(this);
    }

    /**
     * NEVER and WIFI have their own labels. Every other value, including unknown ones, shows the
     * Wi-Fi-and-mobile-data label.
     */
    private String initReceiveVideo(int receiveType) {
        String s;
        switch (receiveType) {
            case ReceiveVideo.NEVER:
                s = getString(R.string.meetingui_settings_receive_video_no);
                break;
            case ReceiveVideo.WIFI:
                s = getString(R.string.meetingui_settings_receive_video_wifi);
                break;
            default:
                s = getString(R.string.meetingui_settings_receive_video_wifi_and_data);
                break;
        }
        return s;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; any unknown action also falls through without effect.
            if (intent == null) return;
            if (ACTION_CHANGE_AVATAR.equals(intent.getAction())) {
                // setChecked runs onCheckedChanged when the state actually changes, which stores
                // the flag under "show_no_video_attendees".
                cbShowNoVideo.setChecked(SettingsFragment.AVATAR);
            } else if (ACTION_CHANGE_MOTIVATION.equals(intent.getAction())) {
                // Same path for the voice-stimulation box, which stores
                // "custom_type_voice_stimulation" when its state changes.
                cbVoiceStimulation.setChecked(SettingsFragment.MOTIVATION);
            }
        }
    };

    /*
     * 语音会议隐藏对应控件
     * @param isAudio
     */
    public void isAudioMeetingState(boolean isAudio) {
        // Only the three video-related rows change visibility. Their boxes keep their listeners
        // and their stored values.
        rlBroadcastVideoAtOnce.setVisibility(isAudio ? View.GONE : View.VISIBLE);
        rlBeautyLevel.setVisibility(isAudio ? View.GONE : View.VISIBLE);
        rlHorFlip.setVisibility(isAudio ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The devices page opens only for this request code with exactly two results, both
        // granted. Any denial leaves it closed without a message.
        if (requestCode == REQUESTCODE_DEVICESELECT && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            onDeviceClick();
        }
    }
}
