/*
 * Stores each meeting setting as a key–value pair through three SharedPreferencesHelper instances,
 * each opened on a different file name, and reads it back with a fixed fallback when nothing has
 * been written yet. Each setter has a getter that uses the same key on the same helper. The key
 * strings match the cases handled in MeetingSettingsCacheListener, so renaming a key here needs
 * the same change there to keep the value persisting.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.ixrodor.meeting.utils.SharedPreferencesHelper;

/**
 * 操作{@link SharedPreferencesHelper}，封装了会议中的所有配置。
 */
public class MeetingSettings
{
    /**
     * Name passed when opening hstXmlFile; only receiveVideo is kept there.
     */
    private static final String XML_TABLE = "HstXml";

    /**
     * Name passed when opening appCache, which holds the broadcast, enhancement, preview and
     * floating-window flags.
     */
    private static final String XML_ONLINE = "HstOnlinePreference";

    /**
     * Opened with a null name; holds orientation, call setting, howl check, flip, beauty level and
     * high-quality video.
     */
    private SharedPreferencesHelper defaultFile;

    private SharedPreferencesHelper hstXmlFile;

    private SharedPreferencesHelper appCache;

    /**
     * Each instance opens its own three helpers, so MeetingSettingsModel and the cache listener
     * hold separate objects over the same names.
     */
    public MeetingSettings(Context context) {
        defaultFile = new SharedPreferencesHelper(context, null);
        hstXmlFile = new SharedPreferencesHelper(context, XML_TABLE);
        appCache = new SharedPreferencesHelper(context, XML_ONLINE);
    }

    public void setOrientation(int orientation) {
        defaultFile.putInt("orientation", orientation);
    }

    public int getOrientation() {
        // Returns -1 when no orientation has been stored.
        return defaultFile.getInt("orientation", -1);
    }

    public void setReceiveVideo(int receiveVideo) {
        hstXmlFile.putInt("receiveVideo", receiveVideo);
    }

    public int getReceiveVideo() {
        // Falls back to 2 when nothing is stored; initSettings pushes this value into
        // GlobalConfig.
        return hstXmlFile.getInt("receiveVideo", 2);
    }


    public void setNoDisturbing(boolean noDisturbing) {
        // The no-disturbing flag is kept under the key callSetting, not under a key named after
        // the method.
        defaultFile.putBoolean("callSetting", noDisturbing);
    }

    public boolean isNoDisturbing() {
        return defaultFile.getBoolean("callSetting", true);
    }

    public void setBroadcastAudioAtOnce(boolean broadcastAudioAtOnce) {
        appCache.putBoolean("custom_type_audio_state", broadcastAudioAtOnce);
    }

    public boolean isBroadcastAudioAtOnce() {
        return appCache.getBoolean("custom_type_audio_state", false);
    }

    public void setBroadcastVideoAtOnce(boolean broadcastVideoAtOnce) {
        appCache.putBoolean("custom_type_video_state", broadcastVideoAtOnce);
    }

    public boolean isBroadcastVideoAtOnce() {
        return appCache.getBoolean("custom_type_video_state", false);
    }

    public void setAudioEnhancement(boolean audioEnhancement) {
        appCache.putBoolean("custom_type_audio_enhancement_state", audioEnhancement);
    }

    public boolean isAudioEnhancement() {
        // The cache listener has no case for this key, so updateSettings does not persist it;
        // initSettings reads it with a default of true.
        return appCache.getBoolean("custom_type_audio_enhancement_state", true);
    }

    public void setVideoPreview(boolean videoPreview) {
        appCache.putBoolean("custom_type_local_video_preview_state", videoPreview);
    }

    public boolean isVideoPreview() {
        return appCache.getBoolean("custom_type_local_video_preview_state", true);
    }

    public boolean isVideoFloatingWindowDisplay(){
        // Defaults to false; MeetingSettingsModel.initSettings broadcasts false for it when
        // overlay permission is missing.
        return appCache.getBoolean("show_video_floating_window_display", false);
    }

    public void setVideoFloatingWindowDisplay(boolean videoFloatingWindowDisplay){
        appCache.putBoolean("show_video_floating_window_display", videoFloatingWindowDisplay);
    }

    public void setHowlCheck(boolean howlCheck) {
        defaultFile.putBoolean("howl_check", howlCheck);
    }

    public boolean isHowlCheck() {
        return defaultFile.getBoolean("howl_check", true);
    }

    public void setHorFlip(boolean horFlip) {
        defaultFile.putBoolean("capture_flip", horFlip);
    }

    public boolean isHorFlip() {
        return defaultFile.getBoolean("capture_flip", true);
    }

    public void setBeautyLevel(int beautyLevel) {
        defaultFile.putInt("BEAUTY_LEVEL", beautyLevel);
    }

    public int getBeautyLevel() {
        return defaultFile.getInt("BEAUTY_LEVEL", 0);
    }

    public void setHighQualityVideo(boolean highQualityVideo) {
        defaultFile.putBoolean("custom_type_high_quality_video", highQualityVideo);
    }

    public boolean isHighQualityVideo() {
        return defaultFile.getBoolean("custom_type_high_quality_video", false);
    }
}
