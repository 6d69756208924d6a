/*
 * Base class for layout models that track the current layout type, manual or automatic mode and
 * the receive-video flag. They react to meeting events through abstract hooks: users joining or
 * leaving, video opening or closing, share tabs changing, paging and speaker changes. Subclasses
 * get shared helpers: a lazily built local VideoInfo, copies of share beans and window lists,
 * per-user window lookups, mode-filtered logging, and a change check between two LayoutPageInfo
 * snapshots. Avatar display and voice motivation settings are read from the LayoutConfig with
 * fallback values.
 */
package com.bravodex.layout.android;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局管理
 */
public abstract class AbsLayoutModel {
    /**
     * 手动布局模式
     */
    public final static int MODE_FIXED = 0;
    /**
     * 自动布局模式
     */
    public final static int MODE_AUTO = 1;

    protected final LayoutConfig layoutConfig;

    /**
     * 手动模式还是自动模式
     */
    protected int fixedOrAutoMode;

    protected final MeetingContext meetingContext;

    protected IPublishLayoutAction publishLayoutAction;

    /**
     * 当前使用的布局
     */
    protected LayoutType layoutType = LayoutType.VIDEO_AUTO;

    /**
     * 是否接受视频
     */
    protected boolean receiveVideo = true;

    protected VideoInfo localVideoInfo;

    public AbsLayoutModel(MeetingContext meetingContext, IPublishLayoutAction publishLayoutAction, LayoutConfig layoutConfig) {
        this.meetingContext = meetingContext;
        this.publishLayoutAction = publishLayoutAction;
        this.layoutConfig = layoutConfig;
    }

    LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Expected to be MODE_FIXED or MODE_AUTO; logI compares its type argument with this value, so
     * it controls which messages are printed.
     */
    void setFixedOrAutoMode(int fixedOrAutoMode) {
        this.fixedOrAutoMode = fixedOrAutoMode;
    }

    /**
     * 获取本地用视频信息
     *
     * @param localUser
     * @return
     */
    protected VideoInfo getLocalVideoInfo(BaseUser localUser) {
        // After the first call the cached object is returned unchanged, so a different localUser
        // argument is ignored and the receive-video flag is not re-evaluated.
        if (this.localVideoInfo != null) {
            return this.localVideoInfo;
        }
        this.localVideoInfo = new VideoInfo();
        this.localVideoInfo.setUser(localUser);
        // 本地视频使用mediaId为0
        this.localVideoInfo.setMediaId((byte) 0);
        // Receive-video is set once, from localUser.isVideoDone for media id 0, at creation time.
        this.localVideoInfo.setReceiveVideo(localUser.isVideoDone(this.localVideoInfo.getMediaId()));
        return this.localVideoInfo;
    }

    /**
     * 判断页面是否已改变,主要是在差异通知中调用
     *
     * @param oldPage 旧的页数
     * @param newPage 可能改变的页数
     * @return 是否改变
     */
    protected boolean isPageChanged(LayoutPageInfo oldPage, LayoutPageInfo newPage) {
        return isLayoutPageInfoChanged(oldPage, newPage);
    }

    protected BaseShareBean cloneShareBean(BaseShareBean shareBean) {
        if (shareBean == null) {
            return null;
        }
        // Only user id, type, id and the full-screen flag are copied into a fresh bean; other
        // fields keep BaseShareBean's defaults.
        BaseShareBean cloneBean = new BaseShareBean();
        cloneBean.setUserId(shareBean.getUserId());
        cloneBean.setType(shareBean.getType());
        cloneBean.setId(shareBean.getId());
        cloneBean.setFullScreen(shareBean.isFullScreen());
        return cloneBean;
    }

    protected List<VideoInfo> cloneWnd(List<VideoInfo> windows) {
        if (windows == null || windows.isEmpty()) {
            // A null or empty input yields a new empty list rather than null, so callers can
            // iterate without checks.
            return new ArrayList<>();
        }
        List<VideoInfo> videoInfos = new ArrayList<>(windows.size());
        for (VideoInfo windowTemp : windows) {
            VideoInfo info = new VideoInfo();
            // Each element is copied through copyTo into a new VideoInfo, so the returned list
            // holds different objects from the input.
            windowTemp.copyTo(info);
            videoInfos.add(info);
        }
        return videoInfos;
    }

    protected boolean containUserWnd(List<VideoInfo> windows, long userId) {
        // Matches on user id only, so any window of that user counts; a null list throws.
        for (VideoInfo videoInfo : windows) {
            if(videoInfo.getUserId() == userId) return true;
        }
        return false;
    }

    protected void logI(String tag, String message, int type) {
        // Messages are dropped unless type matches the current mode; for example, logI(tag, msg,
        // MODE_AUTO) prints only while the model is in automatic mode.
        if (fixedOrAutoMode == type) {
            Logger.info(tag, message);
        }
    }

    protected int countUserWnd(List<VideoInfo> windows, long userId) {
        int count = 0;
        // Counts every window of the user, so a user occupying two windows gives 2.
        for (VideoInfo videoInfo : windows) {
            if (videoInfo.getUserId() == userId) {
                count++;
            }
        }
        return count;
    }

    public boolean setVoiceStimulation(BaseUser user) {
        // The default implementation ignores the user and reports false; subclasses may override
        // it.
        return false;
    }

    // 更新配置信息,如 "enable.user.avatar"
    public abstract void updateLayoutConfigParam(String key, Object value);

    /**
     * 布局切换
     *
     * @param pos   用户pos
     * @param force 是否强制切换
     */
    abstract void syncLayout(int pos, boolean force, boolean isDisableBySync);

    /**
     * 接收视频状态改变
     *
     * @param isStartSuc 是否接收视频
     */
    abstract void onReceiveVideoStateChanged(boolean isStartSuc);

    ;

    /**
     * 基本广播操作, 发送即广播
     *
     * @param pos
     */
    abstract void notifyLayoutChanged(int pos, boolean force);

    ;

    /**
     * 基本布局方法
     *
     * @param roomWndState 房间窗口状态
     * @param mediaMode    媒体模式
     * @param curShowIndex 共享，当前显示的是哪个布局对象
     */
    abstract void onLayoutChanged(RoomWndState roomWndState, int mediaMode, int curShowIndex);

    ;

    abstract int onLayoutTypeChanged(int pos, LayoutType type);

    abstract void setRoomWndState();

    /**
     * 用户列表发生变化，添加用户
     *
     * @param info 被添加用户
     */
    abstract void onUserAdd(VideoInfo info);

    ;

    /**
     * 用户列表发生变化，删除用户
     *
     * @param userId 被删除用户
     */
    abstract void onUserRemove(long userId);

    ;

    /**
     * 用户视频打开
     *
     * @param info 视频用户
     */
    abstract void onVideoOpen(VideoInfo info);

    ;

    /**
     * 用户视频关闭
     *
     * @param info 视频用户
     */
    abstract void onVideoClose(VideoInfo info);

    ;

    /**
     * 视频全屏状态改变
     *
     * @param videoInfos 待切换的窗口
     */
    abstract void onVideoFullScreenStateChanged(VideoInfo videoInfos);

    abstract void onVideoFullScreen(long userId, int mediaId, boolean isFullScreen);

    /**
     * 更新用户被轮询
     *
     * @param videoPollingState 一个被轮询用户对象
     */
    public abstract void onVideoPollingStateNotify(VideoPollingState videoPollingState);

    /**
     * 共享激活
     *
     * @param info 被操作共享对象
     */
    abstract void onShareTabActive(BaseShareBean info);

    ;

    /**
     * 共享添加
     *
     * @param info 被添加共享对象
     */
    abstract void onShareTabAdd(BaseShareBean info);

    ;

    /**
     * 共享关闭
     *
     * @param info 被关闭共享对象
     */
    abstract void onShareTabRemove(BaseShareBean info);

    ;

    /**
     * 视频窗口位置改变
     *
     * @param windows 视频窗口队列
     */
    abstract void onVideoPositionChanged(List<VideoInfo> windows);

    ;

    /**
     * 共享全屏状态改变
     *
     * @param shareId
     */
    abstract void onShareTabFullScreen(long shareId, boolean isFullScreen);

    ;

    /**
     * 翻页操作
     *
     * @param totalPage  总页面数
     * @param currentPge 当前页面数
     */
    abstract int flipOver(int totalPage, int currentPge);

    /**
     * 当前页面位置
     *
     * @return
     */
    abstract int getCurrentPage();

    /**
     * 主讲人变化
     *
     * @param locale
     */
    abstract void onMainSpeakerChanged(BaseUser locale);

    ;

    protected void printList(List<VideoInfo> windows) {
    }

    /**
     * 判断布局是否改变
     * @param oldPage
     * @param newPage
     * @return
     */
    private boolean isLayoutPageInfoChanged(LayoutPageInfo oldPage, LayoutPageInfo newPage){
        // Checks stop at the first difference, in this order: layout type, page and page count,
        // share, then windows.
        if (oldPage.getLayoutType() != newPage.getLayoutType()) {
            return true;
        }

        if (oldPage.getPage() != newPage.getPage() || oldPage.getPageCount() != newPage.getPageCount()) {
            return true;
        }

        if (isShareChanged(oldPage.getShareBean(), newPage.getShareBean())) {
            return true;
        }

        List<VideoInfo> oldList = oldPage.getWindows();
        List<VideoInfo> newList = newPage.getWindows();
        // Windows are compared only when both lists exist, so if either is null the window part is
        // treated as unchanged.
        if (oldList != null && newList != null) {
            if (oldList.size() != newList.size()) {
                return true;
            }

            for (int i = 0; i < oldList.size(); i++) {
                VideoInfo oldVideoInfo = oldList.get(i);
                VideoInfo newVideoInfo = newList.get(i);
                // Windows are compared position by position, so the same windows in a different
                // order count as a change; even when equals holds, a different receive-video or
                // full-screen flag still counts.
                if (!oldVideoInfo.equals(newVideoInfo)) {
                    return true;
                } else {
                    if (oldVideoInfo.isReceiveVideo() != newVideoInfo.isReceiveVideo() ||
                            oldVideoInfo.isFullScreen() != newVideoInfo.isFullScreen()
                    ) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    private boolean isShareChanged(BaseShareBean oldShare, BaseShareBean newShare) {
        // Two null shares are equal and exactly one null counts as a change; otherwise only id and
        // the full-screen flag are compared, so a change of user or type alone is not reported.
        boolean oldNull = oldShare == null;
        boolean newNull = newShare == null;
        if (oldNull && newNull) {
            return false;
        }
        if (oldNull || newNull) {
            return true;
        }
        if (oldShare.getId() != newShare.getId()) {
            return true;
        }
        if (oldShare.isFullScreen() != newShare.isFullScreen()) {
            return true;
        }
        return false;
    }

    ;

    protected boolean getAvatar() {
        // Passes true as the fallback for the avatar key; the result is cast to Boolean, so a
        // non-Boolean stored value makes the cast throw.
        return (Boolean) layoutConfig.getParam("enable.user.avatar", true);
    }

    protected boolean getMotivation() {
        // Same lookup for voice motivation, with false as the fallback.
        return (Boolean) layoutConfig.getParam("enable.voice.motivation", false);
    }


}
