/*
 * Abstract base for layout controllers: subclasses receive user, video, share and window events
 * through the abstract callbacks and hand finished pages to the publisher. The base holds the
 * state those callbacks share, namely the current layout type, the auto-switch and no-focus flags,
 * the cached local video and the current mode. It also supplies helpers that compare two layout
 * pages, copy share beans and window lists, and search or prune window lists by user ID. Settings
 * come from the LayoutConfig, with their defaults given here.
 */
package com.bravodex.layout.android;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.fastmeetingcloud.ModelProvider;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局控制器
 */
public abstract class LayoutController {
    
    protected final ModelProvider model;
    /**
     * Created lazily by getUserVideoInfo and reused on every later call.
     */
    protected VideoInfo localVideo;
    
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    
    protected IPublishLayoutAction publisher;
    /**
     * Starts as VIDEO_AUTO; getLayoutType reports this value.
     */
    protected LayoutType currentLayoutType = LayoutType.VIDEO_AUTO;
    protected final LayoutConfig config;
    protected boolean autoSwitch = true;
    
    /**
     * Set in this class only by updateFocus.
     */
    protected boolean hasNoFocus = false;
    /**
     * Set by setCurrentMode and checked by logForMode to decide whether a message is logged.
     */
    protected int currentMode;
    
    
    public LayoutController(ModelProvider model, IPublishLayoutAction publisher, LayoutConfig config) {
        this.model = model;
        this.publisher = publisher;
        this.config = config;
    }
    
    private boolean isLayoutChanged(LayoutPageInfo left, LayoutPageInfo right) {
        // Checks stop at the first difference: layout type, then page index and count, then share,
        // then windows position by position.
        if (left.getLayoutType() != right.getLayoutType()) {
            return true;
        }
        
        if (left.getPage() != right.getPage() || left.getPageCount() != right.getPageCount()) {
            return true;
        }
        
        if (isShareChanged(left.getShareBean(), right.getShareBean())) {
            return true;
        }
        
        List<VideoInfo> leftWindows = left.getWindows();
        List<VideoInfo> rightWindows = right.getWindows();
        // When either list is null the windows are not compared, so a null list never counts as a
        // change by itself.
        if (leftWindows != null && rightWindows != null) {
            if (leftWindows.size() != rightWindows.size()) {
                return true;
            }
            
            for (int i = 0; i < leftWindows.size(); i++) {
                VideoInfo leftWindow = leftWindows.get(i);
                VideoInfo rightWindow = rightWindows.get(i);
                if (!leftWindow.equals(rightWindow)) {
                    return true;
                }
                // Beyond equals, the receive-video and full-screen flags are compared explicitly,
                // so toggling either on the same window still counts as a change.
                if (leftWindow.isReceiveVideo() != rightWindow.isReceiveVideo()
                        ||leftWindow.isFullScreen() != rightWindow.isFullScreen()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean isShareChanged(BaseShareBean left, BaseShareBean right) {
        if (left == null && right == null) {
            return false;
        } else if (left != null && right != null) {
            // Two non-null shares differ only by ID or full-screen flag; a share that appears or
            // disappears, with one side null, is always a change.
            return left.getId() != right.getId() || left.isFullScreen() != right.isFullScreen();
        }
        return true;
    }
    
    abstract void onUserLeft(long userId);
    
    abstract void onVideoAdded(VideoInfo video);
    
    abstract void onUserVideoChanged(long used, int mediaId, boolean addVideo);
    
    abstract void onVideoRemoved(VideoInfo video);
    
    abstract void onVideoUpdated(VideoInfo video);
    
    abstract void onWindowsUpdated(List<VideoInfo> windows);
    
    abstract void onLayoutReset();
    
    abstract void onWindowStateChanged(int fixedOrAutoMode, boolean autoSwitch, boolean hasNoFocus);
    
    public abstract void onParamChanged(String key, Object value);
    
    public abstract void onPollingStateChanged(VideoPollingState state);
    
    /*
     * =========进入会议回调=========
     */
    public abstract void refresh();
    
    /*
     * =========音视频回调=========
     */
    abstract void onUserSpeakChanged(long userId, boolean start);
    
    abstract void onVideoAvailable(VideoInfo videoInfo);
    
    /*
     * =========用户信息回调=========
     */
    abstract void onUserChanged(BaseUser user);
    
    /*
     * =========窗口布局回调=========
     */
    abstract int getWindowCount();
    
    abstract int computeLayoutPos(int fixedOrAutoMode, LayoutType layoutType);
    
    public int updateFocus(long userId) {
        // Only the exact value 0xFFFFFFFFL sets hasNoFocus; any other ID clears it, and the method
        // always returns 0.
        hasNoFocus = userId == 0xFFFFFFFFL;
        return 0;
    }
    
    /*
     * =========共享布局回调=========
     */
    abstract void onFullScreenChanged(boolean autoSwitch);
    
    abstract void onShareStarted(BaseShareBean shareBean);
    
    abstract void onShareStopped(BaseShareBean baseShareBean);
    
    abstract void onShareChanged(BaseShareBean shareBean);
    
    /*
     * =========窗口管理回调=========
     */
    abstract void updateWindowVideo(int fixedOrAutoMode, boolean addWindow);
    
    /**
     * 应答窗口信息改变
     *
     * @param roomWndState    应答窗口信息
     * @param cmdFlag         the command flag of the room state event
     * @param fixedOrAutoMode 0 for fixed layout, 1 for auto layout
     */
    abstract void onRoomWndStateChanged(RoomWndState roomWndState, int cmdFlag, int fixedOrAutoMode);
    
    /**
     * 根据页码和布局索引，获得指定视频窗口所在的位置索引
     *
     * @param index      页码中窗口索引
     * @param pageIndex  页码
     * @return int 视频窗口在布局中所在的位置索引
     */
    abstract int calcWindowIndex(int index, int pageIndex);
    
    /**
     * 从VideoInfo列表中移除指定用户的视频窗口
     *
     * @param windows            VideoInfo列表
     * @param userId             用户ID
     * @return true 移除成功
     */
    protected boolean removeWindowsByUser(List<VideoInfo> windows, long userId) {
        // Matches are collected first and removed afterwards, since removing inside the for-each
        // loop would throw ConcurrentModificationException.
        List<VideoInfo> result = new ArrayList<>();
        for (VideoInfo window : windows) {
            if (window.getUserId() == userId) {
                result.add(window);
            }
        }
        // Returns true when the user had no windows, so there was nothing to remove, or when
        // removeAll changed the list; windows for users 5, 7, 5 with userId 5 leave only 7 and
        // return true.
        return result.isEmpty() || windows.removeAll(result);
    }
    
    /**
     * 当前视频窗口数改变，即用户数改变， 子类重写该方法
     *
     * @param windows 当前视频列表
     */
    protected void onWindowsChanged(List<VideoInfo> windows) {
    }
    
    void setCurrentMode(int flag){
        currentMode = flag;
    }
    
    public boolean isUserVisible(BaseUser user){
        // The base reports every user as not visible unless a subclass overrides this.
        return false;
    }
    
    /**
     * 停止指定窗口的远程用户视频
     */
    protected void stopRemoteVideos(LayoutPageInfo pageInfo, boolean isTwentyFive) {
        // A true isTwentyFive flag skips the whole pass and leaves every window as it was.
        if (pageInfo == null || isTwentyFive) {
            return;
        }
        
        List<VideoInfo> windows = pageInfo.getWindows();
        if(windows == null || windows.isEmpty()){
            return;
        }
        
        for(VideoInfo windowInfo : windows){
            // Flags change on the page's own VideoInfo objects, so the caller's page is altered in
            // place; the local user's window keeps its video.
            if (!windowInfo.getVideoUser().isLocalUser()) {
                windowInfo.setReceiveVideo(false);
            }
        }
        
    }
    
    /*
     * =========辅助函数区=========
     */
    protected BaseShareBean copyShareBean(BaseShareBean shareBean) {
        if (shareBean == null) {
            return null;
        }
        //只用，userId，type，id，isFullScreen
        BaseShareBean result = new BaseShareBean();
        result.setUserId(shareBean.getUserId());
        result.setType(shareBean.getType());
        result.setId(shareBean.getId());
        result.setFullScreen(shareBean.isFullScreen());
        return result;
    }
    
    protected List<VideoInfo> copyWindows(List<VideoInfo> windows) {
        // Null or empty input yields a new empty list, never null, so callers can iterate the
        // result directly.
        if (windows == null || windows.isEmpty()) {
            return new ArrayList<>();
        } else {
            List<VideoInfo> copyWindows = new ArrayList<>(windows.size());
            for (VideoInfo window : windows) {
                VideoInfo copyWindow = new VideoInfo();
                // Each element is written into a fresh VideoInfo, so the copy's elements are
                // separate objects from the source's.
                window.copyTo(copyWindow);
                copyWindows.add(copyWindow);
            }
            return copyWindows;
        }
    }
    
    protected boolean containsUser(List<VideoInfo> windows, long userId) {
        for (VideoInfo window : windows) {
            if (window.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }
    
    protected int countUserWindows(List<VideoInfo> windows, long userId) {
        int count = 0;
        for (VideoInfo window : windows) {
            if (window.getUserId() == userId) {
                count += 1;
            }
        }
        return count;
    }
    
    protected boolean isAvatarEnabled() {
        // Defaults to true when the config holds no value under this key.
        return (boolean) config.getParam("enable.user.avatar", true);
    }
    
    LayoutType getLayoutType() {
        return currentLayoutType;
    }
    
    protected VideoInfo getUserVideoInfo(BaseUser user) {
        // The user argument counts only on the first call; after that the cached localVideo is
        // returned even if another user is passed.
        if (localVideo == null) {
            localVideo = new VideoInfo();
            localVideo.setUser(user);
            localVideo.setMediaId((byte) 0);
            // Media 0 is the one passed to isVideoDone to decide whether the local window receives
            // video.
            localVideo.setReceiveVideo(user.isVideoDone(localVideo.getMediaId()));
        }
        return localVideo;
    }
    
    protected boolean isVoiceMotivationEnabled() {
        // Defaults to false when the key is unset.
        return (boolean) config.getParam("enable.voice.motivation", false);
    }
    
    protected boolean isLayoutDifferent(LayoutPageInfo left, LayoutPageInfo right) {
        return isLayoutChanged(left, right);
    }
    
    protected void logForMode(String tag, String msg, int mode) {
        // Messages for any other mode are dropped.
        if (currentMode == mode) {
            Logger.info(tag, msg);
        }
    }
    
}
