/*
 * Defines the shared base for layout models. It holds the meeting context, a layout config, the
 * current layout type, the local and main-speaker video entries and a list of LayoutChangedNotify
 * observers. It declares the abstract operations that subclasses implement for windows, videos,
 * sharing, polling and paging. Subclasses compute layout data and push it to the registered
 * observers through notifyLayoutChanged, which is handed the observer list to walk.
 */
package com.bravodex.layout;

import android.util.Log;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.ArrayList;
import java.util.List;

/**
 * @apiNote 画面布局管理类.<br/>监听其他管理类的消息变化，根据业务逻辑，分配画面布局<br/>需要监听的数据有：
 * <ol>
 *  <li>{@link com.ixrodor.meeting.listeners.MeetingModelListener MeetingModelListener};</li>
 *  <li>{@link com.ixrodor.meeting.listeners.UserModelListenerImpl UserModelListenerImpl};</li>
 *  <li>{@link com.ixrodor.meeting.listeners.VideoModelListener VideoModelListener};</li>
 *  <li>{@link com.ixrodor.meeting.listeners.LayoutModelListener LayoutModelListener};</li>
 *  <li>{@link com.ixrodor.meeting.listeners.ShareModelListener ShareModelListener}。</li>
 * </ol>
 * 监听这些管理类是否下发数据变化通知消息，当有数据变化时作出响应的操作
 */
public abstract class AbsLayoutDataModel {
    public static final String TAG = "LayoutManager";

    protected MeetingContext meetingContext;
    // 布局配置
    protected final LayoutConfig layoutConfig = new LayoutConfig();
    // 当前的布局
    protected volatile LayoutType layoutType = LayoutType.VIDEO_AUTO;

    // 观察者集合
    protected final List<LayoutChangedNotify> notifies = new ArrayList<>();

    // 本地相关视频信息
    protected VideoInfo localVideoInfo;

    // 当前主发言人
    protected List<VideoInfo> mainSpeakerVideoInfo = new ArrayList<>();

    //画面布局数据模型
    public AbsLayoutDataModel(MeetingContext meetingContext) {
        this.meetingContext = meetingContext;
    }

    // 获取布局属性
    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    // 获取当前布局类型
    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * 添加监听
     */
    public boolean addNotify(final LayoutChangedNotify layoutChangedNotify) {
        // A duplicate returns true without a second add, so each observer gets one onLayoutData
        // call per notification; duplicates are judged by the observer's equals.
        if (notifies.contains(layoutChangedNotify)) {
            return true;
        }

        return notifies.add(layoutChangedNotify);
    }

    /**
     * 移除监听
     */
    public boolean removeNotify(final LayoutChangedNotify layoutChangedNotify) {
        // Returns false when the observer was never registered.
        return notifies.remove(layoutChangedNotify);
    }

    // 画面变化通知
    protected void notifyLayoutChanged(List<LayoutChangedNotify> notifies, byte[] data, int flag) {
        // 如果回调未添加，立即返回
        if (notifies.isEmpty()) {
            Log.w(TAG, "empty notifies");
            return;
        }
        for (LayoutChangedNotify item : notifies) {
            item.onLayoutData(data, flag);
        }
    }


    // 布局变化
    public abstract boolean refreshLayout();

    public abstract int setLayoutType(LayoutType layoutType);

    public abstract void setReceiveVideo(boolean isReceiveVideo);

    // 设置视频窗口
    public abstract int setVideoFullScreen(long userId, int position, boolean isFullState);

    public abstract int goPage(int showPosition, int page);

    public abstract void mainSpeakerChanged(BaseUser user);

    public abstract void addWindow(VideoInfo addVideoInfo);

    public abstract void removeWindow(long removeVideoUserId);

    public abstract void changeLayout(final RoomWndState roomWndState, int layoutMode);

    public abstract void openVideo(final VideoInfo addVideoInfo);

    public abstract void closeVideo(final VideoInfo removeVideoInfo);

    public abstract void changeVideoPosition(List<VideoInfo> videoInfos);

    public abstract void changeVideoFullScreenState(final VideoInfo changeVideoInfo);

    public abstract void addShareTab(BaseShareBean shareBean);

    public abstract void removeShareTab(BaseShareBean shareBean);

    public abstract void activeShareTab(BaseShareBean shareBean);

    public abstract void onVideoPollingStateNotify(final VideoPollingState videoPollingState);

    public abstract int setShareTabFullScreen(long localUserId, boolean isFullState);

    public abstract void updateLayoutConfigParam(String key, Object value);

    /**
     * Does nothing by default; a subclass that reacts to voice activity overrides it.
     */
    public void setVoiceStimulation(BaseUser user) {

    }

    /**
     * Builds the local entry once and caches it, so localUser is read only on the first call and
     * later calls return the cached entry even for a different user. The entry uses media id 0 and
     * takes its receive flag from isVideoDone(0); for example, if the local user's stream 0
     * reports done, the flag is true.
     */
    protected VideoInfo getLocalVideoInfo(final BaseUser localUser) {
        if (localVideoInfo != null) {
            return localVideoInfo;
        }

        localVideoInfo = new VideoInfo();
        localVideoInfo.setUser(localUser);
        localVideoInfo.setMediaId((byte) 0);
        localVideoInfo.setReceiveVideo(localUser.isVideoDone(localVideoInfo.getMediaId()));
        return localVideoInfo;
    }
}
