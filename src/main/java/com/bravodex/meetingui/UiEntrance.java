/*
 * Process-wide singleton through which callers configure and open the meeting UI. It holds the
 * optional external holder, meeting listener and menu helper. Its notify methods forward to them
 * only when they are set, otherwise falling back to an empty View, false or nothing. init installs
 * the skin engine, and launchMobileUi starts MobileMeetingActivity with the room arguments. The
 * remaining setters write logging and global server configuration.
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
import com.bravodex.meetingui.utils.ImageCache;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

/**
 * 会议UI库 单例功能列表维护类
 */
public class UiEntrance {
    /**
     * Public, static and mutable; the three-argument launchMobileUi passes its own isNeutral flag
     * instead of reading this field.
     */
    public static boolean NEUTRAL = false;
    // 音视频会话状态改变的广播监听Action
    public static final String ACTION_MEDIA_SESSION_STATE = "com.bravodex.meetingui.ACTION_MEDIA_SESSION_STATE";
    // 音视频初始化的状态
    public static final String AUDIO_INIT_STATE = "AUDIO_INIT_STATE";
    public static final String VIDEO_INIT_STATE = "VIDEO_INIT_STATE";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UiEntrance instance;
    private boolean isMeetingShow = false;
    private IMenuHelper menuHelper;
    private IExternalHolder externalHolder;
    // 默认的外部持有者，什么也不做
    private final DefaultExternalHolder defaultExternalHolder = new DefaultExternalHolder();
    private MeetingListener meetingListener;

    private UiEntrance() {

    }

    public static UiEntrance getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (UiEntrance.class) {
                if (instance == null) {
                    instance = new UiEntrance();
                }
            }
        }
        return instance;
    }

    /**
     * Registers AppCompat, Material and ConstraintLayout inflaters with the skin manager, leaves
     * status bar and window background unskinned, then loads the skin.
     */
    public void init(Application application) {
        // 初始化换肤
        SkinCompatManager.withoutActivity(application)
                .addInflater(new SkinAppCompatViewInflater())
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin();
    }

    /**
     * 跳转会控UI的接口
     * @param context  上下文对象
     * @param argument 会议所需参数
     */
    public void launchMobileUi(Context context, Bundle argument) {
        if (context == null) {
            return;
        }
        // The room arguments travel as a nested Bundle under ROOM_ARG; unlike the overload below,
        // an exception from startActivity reaches the caller.
        Intent intent = new Intent(context, MobileMeetingActivity.class);
        intent.putExtra("ROOM_ARG", argument);
        context.startActivity(intent);
    }

    public void launchMobileUi(Context context, Bundle argument,boolean isNeutral) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MobileMeetingActivity.class);
        intent.putExtra("ROOM_ARG", argument);
        intent.putExtra("NEUTRAL", isNeutral);
        // Any exception from startActivity is caught and printed, so a failed launch stays silent
        // to the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用内部持有者设置的入口（与整个app打通）
     *
     * @param externalHolder 外部持有者（提供通讯录、邀请等服务）
     */
    public void setExternalHolder(IExternalHolder externalHolder) {
        this.externalHolder = externalHolder;
    }

    public IExternalHolder getExternalHolder() {
        // Falls back to the shared do-nothing holder, so the result is never null;
        // hasExternalHolder tells whether a real one was set.
        if (externalHolder == null) {
            return defaultExternalHolder;
        }
        return externalHolder;
    }

    public boolean hasExternalHolder() {
        return externalHolder != null;
    }

    public MeetingListener getMeetingListener() {
        return meetingListener;
    }

    /**
     * 设置会议中的回调数据
     *
     * @param meetingListener 回调的对象
     */
    public void setMeetingListener(MeetingListener meetingListener) {
        this.meetingListener = meetingListener;
    }

    public void notifyMeetingStart() {
        if (meetingListener != null) {
            meetingListener.onMeetingStart();
        }
    }

    /**
     * Without a listener an empty View is built on the given context, so callers always get a
     * non-null view.
     */
    public View notifyGetMeetingInfoWebView(Context context, long roomNumber) {
        if (meetingListener != null) {
            return meetingListener.onGetMeetingInfoWebView(context, roomNumber);
        } else {
            return new View(context);
        }
    }

    public boolean notifyIsShowMeetingInfoWebView() {
        if (meetingListener != null) {
            return meetingListener.onIsShowMeetingInfoWebView();
        } else {
            return false;
        }
    }

    public void notifyMeetingEnd() {
        if (meetingListener != null) {
            meetingListener.onMeetingEnd();
        }
        // The image cache is cleared even when no listener is set.
        ImageCache.clear();
    }

    /**
     * Log is the type from this package, as no other Log is imported; the logger is set on it
     * statically.
     */
    public void setLogger(Log.ILog iLog) {
        Log.setLogger(iLog);
    }

    /**
     * 设置会议中的功能事件
     *
     * @param helper 回调对象
     */
    public void setMenuHelper(IMenuHelper helper) {
        menuHelper = helper;
    }

    /**
     * 通知显示或隐藏顶部和底部菜单
     */
    public void notify2MenuHelper() {
        if (menuHelper != null) {
            menuHelper.showOrHideTopBottomMenu();
        }
    }

    /**
     * 判断会议界面是否显示
     *
     * @return true：会议显示 false：会议未显示
     */
    public boolean isMeetingShow() {
        return isMeetingShow;
    }

    /**
     * 会议状态的设置是在相关的流转场景中进行设置
     *
     * @param isMeetingShow 设置当前会议状态的显示情况
     */
    public void setMeetingShow(boolean isMeetingShow) {
        this.isMeetingShow = isMeetingShow;
    }

    public void updateMediaSessionConnectState(SessionState state, long errorCode) {
    }

    /**
     * 说明当前应用程序的类型
     *
     * @param isPublic 是否为公有云
     */
    public void setIsPublic(boolean isPublic) {
        // Writes a static field of GlobalConfig, so the value is shared across the process rather
        // than held by this instance.
        GlobalConfig.IS_PUBLIC = isPublic;
    }

    /**
     * 设置当前连接的服务器版本号
     *
     * @param version 服务器版本号
     */
    public void setServerEdition(String version) {
        // Stored as given into the same global configuration, with no check on the string.
        GlobalConfig.SERVER_EDITION = version;
    }
}
