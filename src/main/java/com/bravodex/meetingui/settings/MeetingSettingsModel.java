/*
 * Holds the one shared settings hub. initSettings loads persisted values into GlobalConfig and
 * hooks up the persistence listener, and updateSettings broadcasts each change to every registered
 * OnSettingsChangedListener. Call initSettings before updateSettings; until then no listener
 * persists anything, and updates reach only the observers added by hand.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.ixrodor.meeting.GlobalConfig;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.meeting.widget.SuspensionFrameUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingSettingsModel {
    private MeetingSettingsCacheListener meetingSettingsCacheListener;
    /**
     * Copy-on-write, so updateSettings can iterate while listeners are added or removed, including
     * from inside a callback.
     */
    private CopyOnWriteArrayList<OnSettingsChangedListener> observers = new CopyOnWriteArrayList<>();

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that happen once.
     */
    private static class Singleton {
        private static final MeetingSettingsModel INSTANCE = new MeetingSettingsModel();
    }

    public static MeetingSettingsModel getInstance() {
        return MeetingSettingsModel.Singleton.INSTANCE;
    }

    public void initSettings(Context context) {
        // Only the first call registers the cache listener and keeps that call's context; later
        // calls just reload GlobalConfig.
        if (meetingSettingsCacheListener == null) {
            meetingSettingsCacheListener = new MeetingSettingsCacheListener(context);
            addListener(meetingSettingsCacheListener);
        }

        GlobalConfig globalConfig = GlobalConfig.getInstance();
        MeetingSettings localCache = new MeetingSettings(context);
        globalConfig.setReceiveVideoNetType(localCache.getReceiveVideo());
        globalConfig.setBroadcastAudioAtOnce(localCache.isBroadcastAudioAtOnce());
        globalConfig.setBroadcastVideoAtOnce(localCache.isBroadcastVideoAtOnce());
        globalConfig.setAudioEnhancement(localCache.isAudioEnhancement());
        globalConfig.setLocalVideoPreview(localCache.isVideoPreview());
        globalConfig.setNoDisturbing(localCache.isNoDisturbing());
        globalConfig.setHorFlip(localCache.isHorFlip());
        globalConfig.setHowlCheck(localCache.isHowlCheck());
        globalConfig.setHighQualityVideo(localCache.isHighQualityVideo());
        globalConfig.setOrientation(localCache.getOrientation());
        globalConfig.setBeautyLevel(localCache.getBeautyLevel());
        globalConfig.setMediaShareTitle(context.getString(R.string.meetingui_media_shared));
        globalConfig.setVncShareTitle(context.getString(R.string.meetingui_screen_shared));
        SuspensionFrameUtil suspensionFrameUtil = new SuspensionFrameUtil(context);
        // The floating-window flag becomes permission AND saved choice. With no overlay
        // permission, a saved true is broadcast as false, and the cache listener then writes false
        // to both GlobalConfig and storage.
        boolean isHaveOverlayPermission = suspensionFrameUtil.requestOverlayPermission();
        updateSettings("show_video_floating_window_display", isHaveOverlayPermission && localCache.isVideoFloatingWindowDisplay());
        // Reads the stored flag again after the broadcast, which the cache listener has just
        // rewritten.
        globalConfig.setVideoFloatingWindowDisplay(localCache.isVideoFloatingWindowDisplay());
    }

    public void addListener(OnSettingsChangedListener observer) {
        // Null and already registered observers are ignored, so a listener is not notified twice
        // per update.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeListener(OnSettingsChangedListener observer) {
        if (observer != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    public void updateSettings(String key, Object newValue){
        Log.debug("MeetingSettings", key + ": " + newValue);
        if (observers.isEmpty()) {
            return;
        }
        // The iterator walks a snapshot taken here, so observers added or removed during dispatch
        // count only from the next update. A listener that throws stops delivery to those after
        // it.
        Iterator<OnSettingsChangedListener> iterator = observers.iterator();
        while (iterator.hasNext()) {
            OnSettingsChangedListener observer = iterator.next();
            observer.onSettingsChanged(key, newValue);
        }
    }
}
