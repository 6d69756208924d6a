/*
 * Central access point for the meeting UI, kept as one lazily created process-wide instance. The
 * host app calls init with its Application, then sets the optional external holder, listener, menu
 * helper and logger, and the meeting screens read them back through the getters. Calls such as
 * toggleMenu, endMeeting or the meeting-info web-view queries forward to the listener or menu
 * helper when one is set. Otherwise they fall back to doing nothing, a blank View or false.
 * setPublicMode and setServerEdition write straight into static GlobalConfig fields rather than
 * into this object.
 */
package com.bravodex.meetingui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.entities.SessionState;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.DefaultSkinLoader;
import com.drabefen.fastmeetingcloud.RoomStateCleaner;
import com.drabefen.fastmeetingcloud.ThirdSkinStrategy;
import com.drabefen.fastmeetingcloud.DefaultSkinLoader2;

import skin.support.SkinCompatManager;

public class MeetingManager {

    public static  boolean sEnabled =false;

    public static final String MEDIA_SESSION_STATE_ACTION = "com.bravodex.meetingui.ACTION_MEDIA_SESSION_STATE";

    public static final String AUDIO_INIT_STATE_KEY = "AUDIO_INIT_STATE";

    public static final String VIDEO_INIT_STATE_KEY = "VIDEO_INIT_STATE";

    /**
     * volatile ensures that the double-checked locking in getInstance sees a fully constructed
     * object when another thread published it.
     */
    private static volatile MeetingManager instance;

    private Context context;

    private IExternalHolder externalHolder;

    /**
     * Fallback returned by getExternalHolder, so that getter never yields null.
     */
    private final EmptyExternalHolder defaultHolder = new EmptyExternalHolder();

    private boolean enabled = false;

    private MeetingListener listener;

    private IMenuHelper menuHelper;

    public static MeetingManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (MeetingManager.class) {
                if (instance == null) {
                    instance = new MeetingManager();
                }
            }
        }
        return instance;
    }

    private MeetingManager() {
    }

    public Context getContext() {
        return context;
    }

    /**
     * The invitation's share items (WeChat, SMS, more) hand the room on to the listener's share
     * (the app's MeetingPlugin).
     */
    public MeetingListener getShareHandler() {
        return listener;
    }

    public IExternalHolder getExternalHolder() {
        return externalHolder == null ? defaultHolder : externalHolder;
    }

    public MeetingListener getListener() {
        return listener;
    }

    /**
     * Needed because getExternalHolder never returns null, so callers cannot tell from it whether
     * the host app supplied a real holder.
     */
    public boolean hasExternalHolder() {
        return externalHolder != null;
    }

    /**
     * Keeps the Application rather than an Activity, so the stored context outlives any screen.
     * Skin strategies are registered in a fixed order before the final loadSkin() call.
     */
    public void init(Application application) {
        this.context = application;
        SkinCompatManager.withoutActivity(application)
                .addStrategy(new DefaultSkinLoader())
                .addStrategy(new DefaultSkinLoader2())
                .addStrategy(new ThirdSkinStrategy())
                 .setSkinStatusBarColorEnable(false).setSkinWindowBackgroundEnable(false)
                .loadSkin();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void startMeeting(Context context, Bundle bundle) {
        // A null context is ignored without an error, and no activity starts.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MobileMeetingActivity.class);
        // The room bundle travels under the key ROOM_ARG, so the receiving activity has to read
        // that same key.
        intent.putExtra("ROOM_ARG", bundle);
        context.startActivity(intent);
    }

    public void startMeetingWithOptions(Context context, Bundle bundle, boolean neutral) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MobileMeetingActivity.class);
        intent.putExtra("ROOM_ARG", bundle);
        intent.putExtra("NEUTRAL", neutral);
        // Unlike startMeeting, a failure to start the activity is caught and only printed here.
        // The caller gets no error, and no meeting screen opens.
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void toggleMenu() {
        if (menuHelper != null) {
            menuHelper.showOrHideTopBottomMenu();
        }
    }

    public View getMeetingInfoWebView(Context context, long id) {
        if (listener != null) {
            return listener.onGetMeetingInfoWebView(context, id);
        }
        // With no listener, a blank View built on the given context is returned, so callers can
        // still add it to a layout without a null check.
        return new View(context);
    }

    public boolean isMeetingInfoWebViewShown() {
        if (listener != null) {
            return listener.onIsShowMeetingInfoWebView();
        }
        return false;
    }

    /**
     * The listener is told first, then RoomStateCleaner.clear runs; cleaning runs even when no
     * listener is set.
     */
    public void endMeeting() {
        if (listener != null) {
            listener.onMeetingEnd();
        }
        RoomStateCleaner.clear();
    }

    public void notifyMeetingStart() {
        if (listener != null) {
            listener.onMeetingStart();
        }
    }

    public void setExternalHolder(IExternalHolder externalHolder) {
        this.externalHolder = externalHolder;
    }

    public void setPublicMode(boolean publicMode) {
        // Writes a static GlobalConfig field, so the change applies process-wide and not just to
        // this instance.
        GlobalConfig.IS_PUBLIC = publicMode;
    }

    public void setLogger(Log.ILog logger) {
        Log.setLogger(logger);
    }

    public void setListener(MeetingListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public  void updateSessionState(SessionState sessionState,long meetingId){
    }

    public void setMenuHelper(IMenuHelper menuHelper) {
        this.menuHelper = menuHelper;
    }

    public void setServerEdition(String serverEdition) {
        GlobalConfig.SERVER_EDITION = serverEdition;
    }
}
