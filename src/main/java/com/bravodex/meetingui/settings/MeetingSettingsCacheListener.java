/*
 * Mirrors each setting change into two places: the GlobalConfig singleton and the MeetingSettings
 * preference files, so the value is still there when initSettings next reloads it.
 * MeetingSettingsModel registers one instance in initSettings, after which every updateSettings
 * call with a known key lands here.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.ixrodor.meeting.GlobalConfig;

/**
 * {@link MeetingSettings} 监听 {@link MeetingSettingsModel} 所有数据变化
 * 会议中的会议配置持久化
 */
public class MeetingSettingsCacheListener implements OnSettingsChangedListener {

    /**
     * Fetched once when the listener is built, so every case writes to that same GlobalConfig
     * instance.
     */
    private GlobalConfig globalConfig = GlobalConfig.getInstance();

    /**
     * Its own MeetingSettings over the same preference files that MeetingSettingsModel reads at
     * init.
     */
    private MeetingSettings localCache;

    public MeetingSettingsCacheListener(Context context) {
        localCache = new MeetingSettings(context);
    }

    @Override
    public void onSettingsChanged(String key, Object newValue) {
        switch (key) {
            // The no-disturbing flag arrives under the key callSetting, the same string
            // MeetingSettings stores it under.
            case "callSetting":
                globalConfig.setNoDisturbing((Boolean) newValue);
                localCache.setNoDisturbing((Boolean) newValue);
                break;
            case "receiveVideo":
                globalConfig.setReceiveVideoNetType((Integer) newValue);
                localCache.setReceiveVideo((Integer) newValue);
                break;
            case "BEAUTY_LEVEL":
                globalConfig.setBeautyLevel((Integer) newValue);
                localCache.setBeautyLevel((Integer) newValue);
                break;
            case "custom_type_audio_state":
                globalConfig.setBroadcastAudioAtOnce((Boolean) newValue);
                localCache.setBroadcastAudioAtOnce((Boolean) newValue);
                break;
            case "custom_type_video_state":
                globalConfig.setBroadcastVideoAtOnce((Boolean) newValue);
                localCache.setBroadcastVideoAtOnce((Boolean) newValue);
                break;
            case "custom_type_local_video_preview_state":
                globalConfig.setLocalVideoPreview((Boolean) newValue);
                localCache.setVideoPreview((Boolean) newValue);
                break;
            case "howl_check":
                globalConfig.setHowlCheck((Boolean) newValue);
                localCache.setHowlCheck((Boolean) newValue);
                break;
            case "capture_flip":
                globalConfig.setHorFlip((Boolean) newValue);
                localCache.setHorFlip((Boolean) newValue);
                break;
            case "custom_type_high_quality_video":
                globalConfig.setHighQualityVideo((Boolean) newValue);
                localCache.setHighQualityVideo((Boolean) newValue);
                break;
            case "orientation":
                globalConfig.setOrientation((Integer) newValue);
                localCache.setOrientation((Integer) newValue);
                break;
            case "show_video_floating_window_display":
                globalConfig.setVideoFloatingWindowDisplay((Boolean) newValue);
                localCache.setVideoFloatingWindowDisplay((Boolean) newValue);
                break;
            // The audio-enhancement key has no case, so changes to it sent through updateSettings
            // are neither applied nor stored here.
            default:
                break;
        }
    }
}
