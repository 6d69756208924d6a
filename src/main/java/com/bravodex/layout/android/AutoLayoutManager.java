/*
 * Keeps the remote video windows of a meeting in three ordered lists, plus the shares, and turns
 * them into paged layout descriptions for the UI and into window-state data blocks for the layout
 * model. activeVideos holds entries that rearrangeActiveVideos later moves to the front of
 * receivingVideos (video being received) or pendingVideos (no video received). Event callbacks for
 * videos, users, shares, polling and room window state move VideoInfo entries between these lists
 * and set full-screen flags. Most public callbacks are synchronized on the instance.
 * onWindowStateChanged then either calls broadcastLayout at once or, after a video with polling
 * state was seen, posts it 500 ms later on the main looper. broadcastLayout publishes the current
 * page only when it differs from the last one published, and then sends the split style with share
 * and video data blocks.
 */
package com.bravodex.layout.android;

import android.os.Handler;
import android.os.Looper;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.fastmeetingcloud.ModelProvider;
import com.drabefen.fastmeetingcloud.VideoLayoutHelper;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The layout manager for Android platform
 */
class AutoLayoutManager extends LayoutController {
    public static final String TAG = "LayoutManagerAuto";
    /**
     * Entries here are emptied into receivingVideos or pendingVideos by rearrangeActiveVideos;
     * until then they are counted by getVideoCount and passed to the paging helper.
     */
    private final List<VideoInfo> activeVideos = new LinkedList();
    /**
     * Share set by onShareStarted and cleared by onShareChanged when type and id match; it is
     * placed on page 1 only in layouts that are not pure video.
     */
    private BaseShareBean currentShare;
    /**
     * Set when an added video carries a polling state; the next onWindowStateChanged consumes it
     * and defers the broadcast.
     */
    private boolean delayedSync;
    /**
     * fullScreenActive and fullScreenVideo hold the full-screen window that room window state
     * requests; the single-video page is used only when both are set.
     */
    private boolean fullScreenActive = false;
    private VideoInfo fullScreenVideo;
    /**
     * Delayed broadcasts are posted here, so they run on the main thread regardless of which
     * thread called onWindowStateChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoLayoutHelper layoutHelper;
    /**
     * The last page handed to the publisher; later pages that compare equal to it are not
     * published again. refresh resets it to null so the next page is always published.
     */
    private LayoutPageInfo lastPageInfo;
    /**
     * Windows whose video is not received; they are counted and paged only when avatars are
     * enabled.
     */
    private final List<VideoInfo> pendingVideos = new LinkedList();
    /**
     * Stays null until the first onPollingStateChanged; an operate value of 1 makes isUserVisible
     * return false.
     */
    private VideoPollingState pollingState = null;
    private final List<VideoInfo> receivingVideos = new LinkedList();
    /**
     * Counted by getShareCount and turned into share data blocks in list order.
     */
    private final List<BaseShareBean> shareBeans = new ArrayList<>(8);
    /**
     * The currently posted delayed broadcast, kept so that a newer call can cancel it.
     */
    private Runnable syncRunnable;
    /**
     * Full-screen window chosen locally (by user video change or paging), separate from the one
     * that room window state requests.
     */
    private VideoInfo focusedVideo;
    /**
     * 1-based page shown in the UI; the paging methods clamp or reset it.
     */
    private volatile int currentPage = 1;

    /**
     * The instance starts in mode 1 with its own VideoLayoutHelper.
     */
    public AutoLayoutManager(ModelProvider model, IPublishLayoutAction publisher, LayoutConfig layoutConfig) {
        super(model, publisher, layoutConfig);
        this.currentMode = 1;
        layoutHelper = new VideoLayoutHelper();
    }

    /**
     * Returns the 1-based slot of the full-screen window on the page, or 0 if none is. A
     * full-screen share is always slot 1; any other share takes slot 1 and shifts videos by one.
     * Example: share present but not full-screen, page [A, B] with B full-screen: count starts at
     * 2, A is 2, B returns 3. The same page with no share returns 2.
     */
    private int getFullScreenIndex(List<VideoInfo> videoList, BaseShareBean binfo) {
        int base = 1;
        if (binfo != null && binfo.isFullScreen()) {
            logLayout(TAG, "设置共享窗体全屏");
            return 1;
        }
        if (binfo != null) {
            base = 2;
        }
        int count = base;
        for (VideoInfo videoInfo : videoList) {
            if (videoInfo.isFullScreen()) {
                logLayout(TAG, "设置参会人视频窗体全屏:" + count + " 是否有共享：" + binfo);
                return count;
            }
            count++;
        }
        return 0;
    }

    /**
     * The helper runs first with a null user over every list. Then each non-local active entry is
     * inserted at index 0 of receivingVideos or pendingVideos, depending on whether its video is
     * received. Because each insert goes to the front, order is reversed: active [A, B], both
     * receiving, leaves receiving starting [B, A, ...]. The local entry is not moved; it is simply
     * dropped by the final clear.
     */
    private void rearrangeActiveVideos() {
        layoutHelper.updateFocusedUserVideo(this.localVideo, currentLayoutType, config, null, activeVideos, receivingVideos, pendingVideos, config);
        for (VideoInfo videoInfo : activeVideos) {
            if (!videoInfo.isLocalUser()) {
                if (videoInfo.isReceiveVideo()) {
                    receivingVideos.add(0, videoInfo);
                } else {
                    pendingVideos.add(0, videoInfo);
                }
            }
        }
        activeVideos.clear();
    }

    /**
     * Produces one block per entry of shareBeans, in list order, with pos equal to the index.
     * Because of the byte cast, indexes above 127 wrap to negative values.
     */
    private RoomWndState.DataBlock[] buildShareDataBlocks() {
        int count = 0;
        RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[this.shareBeans.size()];
        for (BaseShareBean binfo : this.shareBeans) {
            RoomWndState.DataBlock block = new RoomWndState.DataBlock();
            block.pos = (byte) count;
            // App shares, media shares and video shares are keyed by their owner's user id; other
            // share types are keyed by the share id.
            if (binfo.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE || binfo.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE || binfo.getType() == RoomWndState.DataType.DATA_TYPE_VIDEO) {
                block.dataID = binfo.getUserId();
            } else {
                block.dataID = binfo.getId();
            }
            block.userData = 0;
            block.dataType = binfo.getType().getValue();
            blocks[count] = block;
            count++;
        }
        return blocks;
    }

    /**
     * Describes the videos of page 1 with a fixed page size of 6, whatever the configured page
     * size or current page. The share passed to paging comes from the share model's active share,
     * not from currentShare.
     */
    private RoomWndState.DataBlock[] buildVideoDataBlocks(LayoutType layoutType) {
        IUserModel usrMgr = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        VideoInfo localInfo = getUserVideoInfo(usrMgr.getLocalUser());
        IShareModel shareMgr = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        List<VideoInfo> voiceOnVideos = new LinkedList<>();
        // Pending windows take part in paging only with avatars enabled; otherwise an empty list
        // stands in for them.
        if (isAvatarEnabled()) {
            voiceOnVideos = this.pendingVideos;
        }
        List<VideoInfo> videoList = PagingUtils.getPageWnds(layoutType, shareMgr.getActiveShareBean(), this.receivingVideos, voiceOnVideos, this.activeVideos, localInfo, 1, 6);
        RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[videoList.size()];
        int count = 0;
        long localID = usrMgr.getLocalUser().getUserId();
        for (VideoInfo videoInfo : videoList) {
            RoomWndState.DataBlock block = new RoomWndState.DataBlock();
            block.pos = (byte) count;
            block.dataID = videoInfo.getUserId();
            block.userData = videoInfo.getMediaId();
            // The local window is marked OPEN from the local user's own video state for that media
            // id. Remote windows are marked OPEN from their receive flag.
            if (videoInfo.getUserId() == localID) {
                if (usrMgr.getLocalUser().isVideoDone(videoInfo.getMediaId())) {
                    block.dataType = VideoInfo.OPEN;
                } else {
                    block.dataType = VideoInfo.CLOSE;
                }
            } else if (videoInfo.isReceiveVideo()) {
                block.dataType = VideoInfo.OPEN;
            } else {
                block.dataType = VideoInfo.CLOSE;
            }
            blocks[count] = block;
            count++;
        }
        return blocks;
    }

    /**
     * Only VIDEO_AUTO, FOCUS_AUTO and FULL_SCREEN are accepted as auto types; computeLayoutPos
     * substitutes VIDEO_AUTO for anything else.
     */
    private boolean isAutoLayoutType(LayoutType layoutType) {
        if (LayoutType.VIDEO_AUTO == layoutType || LayoutType.FOCUS_AUTO == layoutType || LayoutType.FULL_SCREEN == layoutType) {
            return true;
        }
        return false;
    }

    /**
     * Body of the delayed runnable; the caller already holds this object's lock.
     */
    private void runSyncLayout(int fixedOrAutoMode, boolean visible, boolean isRemoteVideoStartedByLocalUser) {
        logLayout(TAG, "do sync runnable");
        broadcastLayout(fixedOrAutoMode, visible, isRemoteVideoStartedByLocalUser);
    }

    private void logLayout(String tag, String msg) {
        logForMode(tag, msg, 1);
    }

    /**
     * Returns the page to publish, or null when page exceeds the page count or when the layout is
     * unchanged and refresh is false. currentPage is updated before building, even if the result
     * turns out to be null.
     */
    private synchronized LayoutPageInfo buildPageInfo(int page, boolean refresh) {
        LayoutPageInfo pageInfo;
        int totalPage = PagingUtils.pageCount(currentLayoutType, getVideoCount(), config.getPageSize(),
                getShareCount() > 0);
        if (page > totalPage) {
            logLayout(TAG, "invalid page number");
            return null;
        }
        this.currentPage = page;
        BaseShareBean binfo = this.currentShare;
        boolean isPureVideoLayout = LayoutTypeUtils.isVideoAuto(currentLayoutType);
        // Later pages and pure video layouts carry no share, so fullScreenIndex below numbers
        // videos from 1 on those pages.
        if (page > 1 || isPureVideoLayout) {
            binfo = null;
        }
        List<VideoInfo> voiceOnVideos = new LinkedList<>();
        if (isAvatarEnabled()) {
            voiceOnVideos = this.pendingVideos;
        }
        List<VideoInfo> videoInfos = PagingUtils.getPageWnds(this.currentLayoutType, this.currentShare, this.receivingVideos, voiceOnVideos, this.activeVideos, getUserVideoInfo(this.model.getUserModel().getLocalUser()), page, this.config.getPageSize());
        List<VideoInfo> resultList = copyWindows(videoInfos);
        // The extra 1 counts the local video, which getVideoCount leaves out.
        int videoCount = getVideoCount() + 1;
        int shareCount = getShareCount();
        int fullScreenIndex = getFullScreenIndex(videoInfos, binfo);

        LayoutPageInfo newPageInfo = new LayoutPageInfo(this.currentLayoutType, this.currentPage, totalPage, binfo, resultList, videoCount, shareCount, fullScreenIndex, false, isAvatarEnabled(), isVoiceMotivationEnabled());
        if (this.lastPageInfo == null) {
            this.lastPageInfo = newPageInfo;
            pageInfo = newPageInfo;
        } else {
            // Runs with the new page before the comparison, so it takes effect even when nothing
            // is published.
            stopRemoteVideos(newPageInfo, this.autoSwitch);
            // a forced refresh publishes even an unchanged layout
            if (isLayoutDifferent(this.lastPageInfo, newPageInfo) || refresh) {
                this.lastPageInfo = newPageInfo;
                pageInfo = newPageInfo;
            } else {
                pageInfo = null;
            }
        }
        return pageInfo;
    }

    /**
     * Builds a one-window VIDEO_1 page (page 1 of 1) with no share, flagged true where
     * buildPageInfo passes false. The full-screen index is 1 if the window is flagged full-screen
     * and 0 otherwise. Unlike buildPageInfo, an unchanged layout is never republished.
     */
    private LayoutPageInfo buildSingleVideoPageInfo(VideoInfo videoInfo) {
        this.currentPage = 1;
        List<VideoInfo> videoInfos = new ArrayList<>();
        videoInfos.add(videoInfo);
        LayoutPageInfo pageInfo = new LayoutPageInfo(LayoutType.VIDEO_1, this.currentPage, 1, null, copyWindows(videoInfos), getVideoCount(), getShareCount(), getFullScreenIndex(videoInfos,  null), true, isAvatarEnabled(), isVoiceMotivationEnabled());
        if (this.lastPageInfo == null) {
            this.lastPageInfo = pageInfo;
        } else {
            stopRemoteVideos(pageInfo, this.autoSwitch);
            if (!isLayoutDifferent(this.lastPageInfo, pageInfo)) {
                return null;
            }
            this.lastPageInfo = pageInfo;
        }
        return pageInfo;
    }

    /**
     * Does nothing when there is no local user. Otherwise the UI page is published first, then the
     * layout model gets the layout type, split style and data blocks, which are rebuilt from the
     * current lists at this moment.
     */
    private void broadcastLayout(int fixedOrAutoMode, boolean visible, boolean iscallByUI) {
        int swapIndex;
        BaseUser localUser = this.model.getUserModel().getLocalUser();
        if (localUser == null) {
            return;
        }

        updateWindowVideo(fixedOrAutoMode, visible);
        com.ixrodor.meeting.entities.LayoutType type = LayoutTypeUtils.layoutType(this.currentLayoutType, getShareCount());
        RoomWndState.SplitStyle mode = LayoutTypeUtils.splitStyle(this.currentLayoutType, getVideoCount(), getShareCount());
        logLayout(TAG, "broadcast layout layoutType=" + type + " SplitMode=" + mode);
        // The swap flag is raised only when the call came from the UI and the local user is main
        // speaker or broadcaster.
        if ((localUser.isMainSpeakerDone() || localUser.isBroadcaster()) && iscallByUI) {
            swapIndex = 1;
        } else {
            swapIndex = 0;
        }
        this.model.getLayoutModel().setMeetingLayoutType(type, 1, mode, buildShareDataBlocks(), buildVideoDataBlocks(this.currentLayoutType), null, swapIndex != 0);
    }

    /**
     * Removes every pending window of the given user, whatever its media id. The matches are
     * collected first because removing from a LinkedList while iterating it with for-each throws
     * ConcurrentModificationException.
     */
    private void removePendingUserVideos(VideoInfo videoInfo) {
        List<VideoInfo> removeList = new ArrayList<>();
        for (VideoInfo video : pendingVideos) {
            if (video.getUserId() == videoInfo.getUserId()) {
                removeList.add(video);
            }
        }
        for (VideoInfo info : removeList) {
            pendingVideos.remove(info);
        }
    }

    /**
     * Only the head of receivingVideos is examined; it moves to the front of pendingVideos only if
     * avatars are off and its video is not received.
     */
    private void demoteFirstVideo(boolean avatarEnabled) {
        if (!avatarEnabled && !this.receivingVideos.isEmpty()) {
            VideoInfo remove = this.receivingVideos.get(0);
            if (!remove.isReceiveVideo()) {
                this.receivingVideos.remove(remove);
                this.pendingVideos.add(0, remove);
            }
        }
    }

    /**
     * Resets only the locally chosen full-screen window and the share flag; fullScreenVideo and
     * fullScreenActive are left alone.
     */
    private void clearFullScreen() {
        if (this.focusedVideo != null) {
            this.focusedVideo.setFullScreen(false);
            this.focusedVideo = null;
        }
        if (this.currentShare != null) {
            this.currentShare.setFullScreen(false);
        }
    }

    private int getShareCount() {
        return this.shareBeans.size();
    }

    /**
     * Removes only the first bean with that id; a duplicate stays in the list.
     */
    private void removeShareById(long bid) {
        BaseShareBean found = null;
        Iterator<BaseShareBean> it = this.shareBeans.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BaseShareBean share = it.next();
            if (share.getId() == bid) {
                found = share;
                break;
            }
        }
        if (found != null) {
            this.shareBeans.remove(found);
        }
    }

    /**
     * True in avatar configuration, or when the local window's video is received.
     */
    private boolean isLocalVideoActive() {
        VideoInfo localInfo = getUserVideoInfo(this.model.getUserModel().getLocalUser());
        return config.isAvatar() || localInfo.isReceiveVideo();
    }

    /**
     * The local video is never included; pending windows count only with avatars enabled.
     */
    private int getVideoCount() {
        if (isAvatarEnabled()) {
            return this.activeVideos.size() + this.receivingVideos.size() + this.pendingVideos.size();
        }
        return this.activeVideos.size() + this.receivingVideos.size();
    }

    /**
     * Drops every receiving and pending window of the user. Entries in activeVideos are not
     * searched.
     */
    @Override
    public synchronized void onUserLeft(long userId) {
        List<VideoInfo> removed = new LinkedList<>();
        for (VideoInfo videoInfo : this.receivingVideos) {
            if (videoInfo.getUserId() == userId) {
                removed.add(videoInfo);
            }
        }
        for (VideoInfo video : this.pendingVideos) {
            if (video.getUserId() == userId) {
                removed.add(video);
            }
        }

        this.receivingVideos.removeAll(removed);
        this.pendingVideos.removeAll(removed);

        // Pulls currentPage back when the removal shortened the page list, for example from page 3
        // to 2.
        int maxPage = PagingUtils.pageCount(this.currentLayoutType, getVideoCount(), this.config.getPageSize(), getShareCount() > 0);
        if (maxPage < this.currentPage) {
            this.currentPage = maxPage;
        }

        // The focused window is cleared only if it was one of the removed entries, matched with
        // equals.
        if (this.focusedVideo != null) {
            Iterator<VideoInfo> it = removed.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().equals(this.focusedVideo)) {
                    this.focusedVideo = null;
                    break;
                }
            }
        }

        BaseUser host = this.model.getUserModel().getHost();
        // The server full-screen state is dropped when there is no host, or the host itself or the
        // full-screen video's owner left.
        if (this.fullScreenVideo != null && (host == null || host.getUserId() == userId
                || this.fullScreenVideo.getUserId() == userId)) {
            this.fullScreenActive = false;
            this.fullScreenVideo = null;
        }
    }

    /**
     * Marks a remote video as no longer received and keeps the user represented by a window where
     * possible. A polling state on the video defers the next broadcast.
     */
    @Override
    public synchronized void onVideoAdded(VideoInfo videoInfo) {
        VideoInfo main;
        if (videoInfo.getPollingState() != null) {
            this.delayedSync = true;
        }
        // Local video: the state is copied into the local user's window, whose receive and
        // full-screen flags are then cleared. The lists are not touched.
        if (videoInfo.isLocalUser() || videoInfo.getUserId() == this.localVideo.getUserId()) {
            videoInfo.copyTo(getUserVideoInfo(videoInfo.getVideoUser()));
            this.localVideo.setReceiveVideo(false);
            this.localVideo.setFullScreen(false);
            return;
        }
        boolean mainSpeaker = videoInfo.getVideoUser().isMainSpeakerDone();
        boolean forceMainSpeaker = false;
        if (!mainSpeaker) {
            videoInfo.setReceiveVideo(false);
            // If the user already has an active window, only that media's active entry is marked,
            // and all of the user's pending windows are dropped.
            if (containsUser(this.activeVideos, videoInfo.getUserId())) {
                Iterator<VideoInfo> it = this.activeVideos.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    VideoInfo active = it.next();
                    if (videoInfo.getUserId() == active.getUserId() && videoInfo.getMediaId() == active.getMediaId()) {
                        active.setReceiveVideo(false);
                        break;
                    }
                }
                if (containsUser(this.pendingVideos, videoInfo.getUserId())) {
                    removeWindowsByUser(this.pendingVideos, videoInfo.getUserId());
                    return;
                }
                return;
            }
            // Otherwise the entry leaves receivingVideos, or activeVideos if it was not there. It
            // goes to the front of pendingVideos only when the user has no window left and is
            // still known to the user model.
            boolean result = this.receivingVideos.remove(videoInfo);
            if (!result) {
                result = this.activeVideos.remove(videoInfo);
            }
            logLayout(TAG, "remove video result " + result);
            if (!containsUser(this.activeVideos, videoInfo.getUserId()) && !containsUser(this.receivingVideos, videoInfo.getUserId()) && !containsUser(this.pendingVideos, videoInfo.getUserId())) {
                BaseUser user = this.model.getUserModel().getUser(videoInfo.getUserId());
                if (user != null) {
                    this.pendingVideos.add(0, videoInfo);
                }
            }
        } else {
            // Main speaker: the matching active entry and receiving entry are marked not received.
            // The receiving match is removed, which is safe because the loop breaks immediately
            // afterwards.
            Iterator<VideoInfo> it = this.activeVideos.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                VideoInfo active = it.next();
                if (videoInfo.getUserId() == active.getUserId() && videoInfo.getMediaId() == active.getMediaId()) {
                    active.setReceiveVideo(false);
                    break;
                }
            }
            Iterator<VideoInfo> receivingIt = this.receivingVideos.iterator();
            while (true) {
                if (!receivingIt.hasNext()) {
                    main = null;
                    break;
                }
                main = receivingIt.next();
                if (videoInfo.getUserId() == main.getUserId() && videoInfo.getMediaId() == main.getMediaId()) {
                    main.setReceiveVideo(false);
                    this.receivingVideos.remove(videoInfo);
                    break;
                }
            }
            // The match is moved to the front of pendingVideos only if the user has no window left
            // in any list and is still known to the user model.
            if (containsUser(this.activeVideos, videoInfo.getUserId()) || containsUser(this.receivingVideos, videoInfo.getUserId()) || containsUser(this.pendingVideos, videoInfo.getUserId())) {
                forceMainSpeaker = true;
            }
            if (!forceMainSpeaker) {
                BaseUser user = this.model.getUserModel().getUser(videoInfo.getUserId());
                if (!(user == null || main == null)) {
                    this.pendingVideos.add(0, main);
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Sets the locally focused full-screen window. A false flag just clears it; a true flag clears
     * the old one before choosing a new one.
     */
    @Override
    public synchronized void onUserVideoChanged(long userId, int mediaId, boolean fullScreen) {
        if (!fullScreen) {
            if (this.focusedVideo != null) {
                this.focusedVideo.setFullScreen(false);
                this.focusedVideo = null;
            }
            return;
        }
        if (this.focusedVideo != null) {
            this.focusedVideo.setFullScreen(false);
            this.focusedVideo = null;
        }
        // The local user's window wins without searching the lists.
        if (this.model.getUserModel().getLocalUser().getUserId() == userId) {
            this.localVideo.setFullScreen(true);
            this.focusedVideo = this.localVideo;
            return;
        }
        // No break here, so if several receiving entries match user and media id, the last one
        // stays focused while all are flagged.
        for (VideoInfo videoInfo : this.receivingVideos) {
            if (videoInfo.getUserId() == userId && videoInfo.getMediaId() == mediaId) {
                videoInfo.setFullScreen(true);
                this.focusedVideo = videoInfo;
            }
        }
        // Active entries are searched only when no receiving entry matched, and only those whose
        // video is received.
        if (this.focusedVideo == null && !this.activeVideos.isEmpty()) {
            for (VideoInfo videoInfo : this.activeVideos) {
                if (videoInfo.isReceiveVideo() && videoInfo.getUserId() == userId && videoInfo.getMediaId() == mediaId) {
                    videoInfo.setFullScreen(true);
                    this.focusedVideo = videoInfo;
                }
            }
        }
    }

    @Override
    void onVideoRemoved(VideoInfo videoInfo) {
    }

    /**
     * Treats the video as received, forcing the flag to true (and logging) if it was not set. The
     * local user's window gets a copy, and no list is touched.
     */
    @Override
    public synchronized void onVideoUpdated(VideoInfo videoInfo) {
        if (videoInfo.getPollingState() != null) {
            logLayout(TAG, "polling start:" + videoInfo.getPollingState());
        }
        if (!videoInfo.isReceiveVideo()) {
            videoInfo.setReceiveVideo(true);
            Logger.error(TAG, "onVideoOpen: receice video = false!");
        }
        if (videoInfo.isLocalUser()) {
            videoInfo.copyTo(getUserVideoInfo(videoInfo.getVideoUser()));
            this.localVideo.setReceiveVideo(true);
            return;
        }
        // An active entry with the same user and media id is updated in place, and the user's
        // pending windows are dropped. Only when none exists does the main speaker or other branch
        // run.
        Iterator<VideoInfo> it = this.activeVideos.iterator();
        while (true) {
            if (!it.hasNext()) {
                boolean mainSpeaker = videoInfo.getVideoUser().isMainSpeakerDone();
                if (mainSpeaker) {
                    removePendingUserVideos(videoInfo);
                    Iterator<VideoInfo> receivingIt = this.receivingVideos.iterator();
                    while (true) {
                        if (!receivingIt.hasNext()) {
                            // The id scan above found no match; the equals check here guards the
                            // insert. When it passes, actives are rearranged first so that the
                            // main speaker ends up ahead of them at index 0.
                            if (!this.receivingVideos.contains(videoInfo)) {
                                rearrangeActiveVideos();
                                this.receivingVideos.add(0, videoInfo);
                                return;
                            }
                            return;
                        }
                        VideoInfo receivingVideo = receivingIt.next();
                        if (receivingVideo.getUserId() == videoInfo.getUserId() && receivingVideo.getMediaId() == videoInfo.getMediaId()) {
                            receivingVideo.setReceiveVideo(videoInfo.isReceiveVideo());
                            return;
                        }
                    }
                } else {
                    // A non-main speaker's video is appended to the end of receivingVideos
                    // instead.
                    removePendingUserVideos(videoInfo);
                    if (!this.receivingVideos.contains(videoInfo)) {
                        this.receivingVideos.add(videoInfo);
                        return;
                    }
                    return;
                }
            } else {
                VideoInfo active = it.next();
                if (active.getUserId() == videoInfo.getUserId() && active.getMediaId() == videoInfo.getMediaId()) {
                    active.setReceiveVideo(videoInfo.isReceiveVideo());
                    removePendingUserVideos(videoInfo);
                    return;
                }
            }
        }
    }

    /**
     * Actives are rearranged on the first polling state, and again whenever operate changes to 1
     * from any other value.
     */
    @Override
    public synchronized void onPollingStateChanged(VideoPollingState newState) {
        if (this.pollingState == null) {
            rearrangeActiveVideos();
            this.pollingState = newState;
        } else {
            if (newState.operate == 1 && this.pollingState.operate != 1) {
                rearrangeActiveVideos();
            }
            this.pollingState = newState;
        }
    }

    @Override
    void onWindowsUpdated(List<VideoInfo> list) {
    }

    /**
     * Sends the same layout type, split style and blocks as broadcastLayout, but as local window
     * state, passing the avatar flag as the last argument. Nothing is published to the UI.
     */
    @Override
    synchronized void onLayoutReset() {
        com.ixrodor.meeting.entities.LayoutType type = LayoutTypeUtils.layoutType(this.currentLayoutType, getShareCount());
        RoomWndState.SplitStyle mode = LayoutTypeUtils.splitStyle(this.currentLayoutType, getVideoCount(), getShareCount());
        this.model.getLayoutModel().setLocalWndState(type, 1, mode, buildShareDataBlocks(), buildVideoDataBlocks(this.currentLayoutType), null, isAvatarEnabled());
    }

    /**
     * Returns false without any change while polling has operate 1, and true in every other case.
     * A null or local user makes the helper rearrange actives, and the local user also highlights
     * the local window. Any other user clears that highlight and lets the helper focus that user's
     * video.
     */
    @Override
    public synchronized boolean isUserVisible(BaseUser user) {
        if (this.pollingState != null && this.pollingState.operate == 1) {
            return false;
        }
        if (user == null) {
            rearrangeActiveVideos();
            return true;
        } else if (user.isLocalUser()) {
            rearrangeActiveVideos();
            this.localVideo.setIsHighlight(true);
            return true;
        } else {
            if (this.localVideo.getIsHighlight()) {
                this.localVideo.setIsHighlight(false);
            }
            this.layoutHelper.updateFocusedUserVideo(this.localVideo, this.currentLayoutType, this.config, user, this.activeVideos, this.receivingVideos, this.pendingVideos, this.config);
            return true;
        }
    }

    /**
     * Without focus it only logs a warning, and delayedSync stays set so the next call is still
     * deferred.
     */
    @Override
    public synchronized void onWindowStateChanged(final int fixedOrAutoMode, final boolean visible, final boolean isRemoteVideoStartedByLocalUser) {
        if (this.hasNoFocus) {
            Logger.warn(TAG, "paused!");
        } else if (this.delayedSync) {
            // A newer deferred request replaces the pending one, so rapid calls cause one
            // broadcast 500 ms after the last of them, using that call's arguments.
            if (!(this.syncRunnable == null)) {
                this.handler.removeCallbacks(this.syncRunnable);
                logLayout(TAG, "remove sync runnable 1");
            }
            this.delayedSync = false;
            this.syncRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (AutoLayoutManager.this) {
                        AutoLayoutManager.this.runSyncLayout(fixedOrAutoMode, visible, isRemoteVideoStartedByLocalUser);
                    }
                }
            };
            logLayout(TAG, "post delay sync runnable");
            // The runnable runs on the main looper's thread and takes this object's lock there.
            // broadcastLayout then reads the lists at that later time, not at post time.
            this.handler.postDelayed(this.syncRunnable, 500);
        } else {
            // An immediate broadcast cancels any deferred one, so a stale runnable cannot publish
            // afterwards.
            if (!(this.syncRunnable == null)) {
                this.handler.removeCallbacks(this.syncRunnable);
                this.syncRunnable = null;
                logLayout(TAG, "remove sync runnable 2");
            }
            broadcastLayout(fixedOrAutoMode, visible, isRemoteVideoStartedByLocalUser);
        }
    }

    /**
     * Only the voice motivation key is handled; switching it off rearranges actives. The value is
     * cast to Boolean, so any other type throws ClassCastException.
     */
    @Override
    public void onParamChanged(String key, Object value) {
        if ("enable.voice.motivation".equals(key)) {
            boolean enableVM = ((Boolean) value).booleanValue();
            if (!enableVM) {
                rearrangeActiveVideos();
            }
        }
    }

    /**
     * Empties every list and clears share, full-screen, page, last-page and polling state.
     * currentLayoutType and autoSwitch are kept.
     */
    @Override
    public void refresh() {
        Logger.debug(TAG, getClass().getSimpleName() + "#clearAll()");
        if (this.localVideo != null) {
            this.localVideo.setReceiveVideo(false);
        }
        this.activeVideos.clear();
        this.receivingVideos.clear();
        this.pendingVideos.clear();
        this.shareBeans.clear();
        this.currentShare = null;
        this.fullScreenActive = false;
        this.fullScreenVideo = null;
        this.focusedVideo = null;
        this.currentPage = 1;
        this.lastPageInfo = null;
        this.pollingState = null;
        this.delayedSync = false;
    }

    /**
     * Treats tail as the requested page: returns -1 past the page count and 0 if it is already
     * current. Otherwise it clears the local full-screen focus, switches page and returns the new
     * page number.
     */
    @Override
    public synchronized int calcWindowIndex(int head, int tail) {
        int maxPage = PagingUtils.pageCount(this.currentLayoutType, getVideoCount(), this.config.getPageSize(), getShareCount() > 0);
        if (tail > maxPage) {
            logLayout(TAG, "invalid page number");
            return -1;
        } else if (this.currentPage == tail) {
            return 0;
        } else {
            clearFullScreen();
            this.currentPage = tail;
            return this.currentPage;
        }
    }

    /**
     * Returns the current page number.
     */
    @Override
    synchronized int getWindowCount() {
        return this.currentPage;
    }

    /**
     * The requested full-screen window takes precedence over paging. visible is forwarded as the
     * refresh flag, so a visible call republishes even an unchanged page.
     */
    @Override
    synchronized void updateWindowVideo(int fixedOrAutoMode, boolean visible) {
        logLayout(TAG, "notify(UI) layout changed: layoutType=" + this.currentLayoutType + " current Page=" + this.currentPage);
        LayoutPageInfo pageInfo = null;
        if (!this.fullScreenActive || this.fullScreenVideo == null) {
            pageInfo = buildPageInfo(this.currentPage, visible);
        } else {
            pageInfo = buildSingleVideoPageInfo(this.fullScreenVideo);
        }
        if (pageInfo != null) {
            this.publisher.publishLayout(pageInfo);
        }
    }

    /**
     * Ignored for null state or fixed mode. In auto mode it demotes the head receiving window when
     * avatars are off, clears the local focus, and maps the room state to a layout type.
     */
    @Override
    public synchronized void onRoomWndStateChanged(RoomWndState roomWndState, int cmdFlag, int fixedOrAutoMode) {
        if (roomWndState != null) {
            if (fixedOrAutoMode != AbsLayoutModel.MODE_FIXED) {
                boolean avatarEnabled = false;
                if (roomWndState.showUserAvatar == 1) {
                    avatarEnabled = true;
                }
                demoteFirstVideo(avatarEnabled);
                this.currentMode = fixedOrAutoMode;
                clearFullScreen();
                LayoutType layout = LayoutTypeUtils.mapForAndroid(roomWndState);
                // A real type change restarts paging at page 1; the same type keeps the current
                // page.
                if (this.currentLayoutType != layout) {
                    this.currentPage = 1;
                    this.currentLayoutType = layout;
                    logLayout(TAG, "changing to new layout type: " + layout);
                }
                // Without a full data block the previously requested full-screen window is kept as
                // it is.
                if (roomWndState.fullDataBlock == null) {
                    return;
                }
                // A nonzero data id names the user (with userData as media id) to show full
                // screen. The previous window is unflagged first.
                if (roomWndState.fullDataBlock.dataID != 0) {
                    clearFullScreen();
                    if (this.fullScreenVideo != null) {
                        this.fullScreenVideo.setFullScreen(false);
                        this.fullScreenVideo = null;
                    }
                    this.fullScreenActive = true;
                    long fullScreenUserId = roomWndState.fullDataBlock.dataID;
                    long fullScreenMediaId = roomWndState.fullDataBlock.userData;
                    logLayout(TAG, "set userId=" + fullScreenUserId + " mediaId=" + fullScreenMediaId + " full screen");
                    BaseUser localUser = this.model.getUserModel().getLocalUser();
                    if (localUser != null && localUser.getUserId() == fullScreenUserId) {
                        VideoInfo local = getUserVideoInfo(localUser);
                        local.setFullScreen(true);
                        this.fullScreenVideo = local;
                        return;
                    }
                    // If neither the local user nor any receiving entry matches, fullScreenActive
                    // stays true with no video, and updateWindowVideo falls back to the paged
                    // layout.
                    for (VideoInfo videoInfo : this.receivingVideos) {
                        if (videoInfo.getUserId() == fullScreenUserId && videoInfo.getMediaId() == fullScreenMediaId) {
                            videoInfo.setFullScreen(true);
                            this.fullScreenVideo = videoInfo;
                            return;
                        }
                    }
                    return;
                }
                // A zero data id cancels the requested full screen.
                logLayout(TAG, "取消全屏");
                if (this.fullScreenVideo != null) {
                    this.fullScreenVideo.setFullScreen(false);
                }
                this.fullScreenVideo = null;
                this.fullScreenActive = false;
            }
        }
    }

    /**
     * Outside auto mode it returns 1 and changes nothing. In auto mode it resets to page 1, falls
     * back to VIDEO_AUTO for a type that is not an auto type, clears local focus, and returns 0.
     */
    @Override
    public synchronized int computeLayoutPos(int fixedOrAutoMode, LayoutType inputLayoutType) {
        if (fixedOrAutoMode != AbsLayoutModel.MODE_AUTO) {
            return 1;
        }
        this.currentPage = 1;
        if (isAutoLayoutType(inputLayoutType)) {
            this.currentLayoutType = inputLayoutType;
        } else {
            this.currentLayoutType = LayoutType.VIDEO_AUTO;
            logLayout(TAG, "illegal auto LayoutType:" + inputLayoutType);
        }
        clearFullScreen();
        return 0;
    }

    /**
     * Only remote users are handled. In both branches the head of receivingVideos, if its video is
     * not received, moves to pendingVideos: to the front when the user is not main speaker and
     * there is no host, and to the end for a main speaker.
     */
    @Override
    public synchronized void onUserChanged(BaseUser user) {
        if (user != null) {
            if (!user.isLocalUser()) {
                if (!user.isMainSpeakerDone()) {
                    if (this.model.getUserModel().getHost() == null && !this.receivingVideos.isEmpty()) {
                        VideoInfo remove = this.receivingVideos.get(0);
                        if (!remove.isReceiveVideo()) {
                            this.receivingVideos.remove(remove);
                            this.pendingVideos.add(0, remove);
                        }
                    }
                    return;
                } else if (!this.receivingVideos.isEmpty()) {
                    VideoInfo remove = this.receivingVideos.get(0);
                    if (!remove.isReceiveVideo()) {
                        this.receivingVideos.remove(remove);
                        this.pendingVideos.add(remove);
                    }
                }
                // For a main speaker, their first receiving window is moved to index 0 after
                // actives are rearranged. A user found only in pendingVideos, or not at all,
                // causes no further change.
                VideoInfo vinfo = null;
                Iterator<VideoInfo> it = this.receivingVideos.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else {
                        VideoInfo receivingVideo = it.next();
                        if (receivingVideo.getVideoUser().getUserId() == user.getUserId()) {
                            vinfo = receivingVideo;
                            break;
                        }
                    }
                }
                if (vinfo == null) {
                    Iterator<VideoInfo> pendingIt = this.pendingVideos.iterator();
                    while (true) {
                        if (pendingIt.hasNext()) {
                            if (pendingIt.next().getVideoUser().getUserId() == user.getUserId()) {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                } else {
                    rearrangeActiveVideos();
                    this.receivingVideos.remove(vinfo);
                    this.receivingVideos.add(0, vinfo);
                    return;
                }
            }
        }
    }

    /**
     * Stored for stopRemoteVideos, which both page builders call.
     */
    @Override
    public synchronized void onFullScreenChanged(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    /**
     * Replaces the current share, unflagging the old one's full screen. It switches the layout
     * type to its share variant with count 1 and restarts at page 1. shareBeans is not changed
     * here.
     */
    @Override
    public synchronized void onShareStarted(BaseShareBean binfo) {
        if (this.currentShare != null && this.currentShare.isFullScreen()) {
            this.currentShare.setFullScreen(false);
        }
        this.currentShare = binfo;
        this.currentLayoutType = LayoutTypeUtils.sharesLayoutType(this.currentLayoutType, 1);
        this.currentPage = 1;
    }

    /**
     * Appends without a duplicate check, so the same bean added twice counts twice in
     * getShareCount and in the share data blocks.
     */
    @Override
    public synchronized void onShareStopped(BaseShareBean binfo) {
        this.shareBeans.add(binfo);
    }

    /**
     * Applies only to the current share with a matching id. Speaking makes the share full screen
     * and drops any locally focused video; not speaking just unflags the share.
     */
    @Override
    public synchronized void onUserSpeakChanged(long shareId, boolean speaking) {
        if (this.currentShare == null || this.currentShare.getId() != shareId) {
            return;
        }
        if (speaking && this.focusedVideo != null) {
            this.focusedVideo.setFullScreen(false);
            this.focusedVideo = null;
        }
        this.currentShare.setFullScreen(speaking);
    }

    /**
     * Clears currentShare when both type and id match, and removes the first bean with that id
     * either way. With no current share left, even one that was already null, the layout drops its
     * share variant and paging restarts at page 1.
     */
    @Override
    public synchronized void onShareChanged(BaseShareBean runningInfo) {
        if (!(this.currentShare == null || this.currentShare.getType() != runningInfo.getType() || this.currentShare.getId() != runningInfo.getId())) {
            this.currentShare.setFullScreen(false);
            this.currentShare = null;
        }
        removeShareById(runningInfo.getId());
        if (this.currentShare == null) {
            this.currentLayoutType = LayoutTypeUtils.sharesLayoutType(this.currentLayoutType, 0);
            this.currentPage = 1;
        }
    }

    /**
     * A local video replaces the localVideo reference itself. Remote entries are first removed,
     * then reinserted at the front for a main speaker (after rearranging actives) or at the end
     * otherwise.
     */
    @Override
    public synchronized void onVideoAvailable(VideoInfo videoInfo) {
        if (videoInfo.isLocalUser() || videoInfo.getUserId() == this.localVideo.getUserId()) {
            this.localVideo = videoInfo;
        } else if (videoInfo.isReceiveVideo()) {
            this.receivingVideos.remove(videoInfo);
            this.pendingVideos.remove(videoInfo);
            if (videoInfo.getVideoUser().isMainSpeakerDone()) {
                rearrangeActiveVideos();
                this.receivingVideos.add(0, videoInfo);
            } else {
                this.receivingVideos.add(videoInfo);
            }
        } else {
            // A video that is not received is removed only from pendingVideos, so a copy in
            // receivingVideos stays there.
            this.pendingVideos.remove(videoInfo);
            if (videoInfo.getVideoUser().isMainSpeakerDone()) {
                rearrangeActiveVideos();
                this.pendingVideos.add(0, videoInfo);
                return;
            }
            this.pendingVideos.add(videoInfo);
        }
    }
}
