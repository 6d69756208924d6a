/*
 * Keeps the fixed-layout window model: regular, main and polling video lists plus share state, fed
 * by the event callbacks under the object lock. onWindowStateChanged broadcasts either at once or
 * after a delay on the main thread. broadcastLayout first publishes a LayoutPageInfo for the
 * current page, or for the single full-screen window, and then sends share and video data blocks
 * to the layout model. A page is published only when it differs from lastPageInfo, unless a
 * refresh is forced. Page, full-screen and share state is shared by all callbacks, and refresh
 * resets it.
 */
package com.bravodex.layout.android;

import android.os.Handler;
import android.os.Looper;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.fastmeetingcloud.FixedLayoutUtils;
import com.drabefen.fastmeetingcloud.ModelProvider;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.RoomWndState.AreaData;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataBlock;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataType;
import com.drabefen.nativeapi.adaptor.RoomWndState.SplitStyle;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Relies on inherited state such as autoSwitch, currentLayoutType, currentMode, hasNoFocus,
 * localVideo, model, config and publisher, which the callbacks below read and write.
 */
class LayoutManagerFixed extends LayoutController {
    public static final String TAG = "LayoutManagerFixed";
    /**
     * The share currently shown. buildPageInfo counts it as one window, and resolveFullScreenIndex
     * gives it slot 1.
     */
    private BaseShareBean shareBean;
    /**
     * Set only from the room state's full block. updateWindowVideo switches to a single-window
     * page only when this and fullScreenMode are both set.
     */
    private VideoInfo fullScreenVideo;
    private boolean fullScreenMode = false;
    /**
     * Taken from the room state and combined with splitStyle to derive currentLayoutType.
     */
    private int layoutMode = com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT.getValue();
    private SplitStyle splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_AUTO;
    /**
     * Regular windows. They are sorted by position after a room-state rebuild, and onVideoUpdated
     * appends new ones at the end.
     */
    private final List<VideoInfo> videoInfos = new ArrayList<>(64);
    /**
     * Its size is the share count used for page counts, layout type and share data blocks.
     */
    private final List<BaseShareBean> shareBeans = new ArrayList<>(8);
    /**
     * 1-based page number. buildPageInfo clamps it to the page count.
     */
    private int currentPage = 1;
    /**
     * Main windows come before regular windows in page picking, data blocks and the layout video
     * count.
     */
    private final List<VideoInfo> mainVideos = new ArrayList<>(1);
    /**
     * Windows that carry a polling state. They are appended after the regular windows on every
     * page list, but they get no data block.
     */
    private final List<VideoInfo> pollingVideos = new ArrayList<>(1);
    /**
     * Set when polling ends, and cleared once the next window-state change has scheduled its
     * delayed sync.
     */
    private boolean pollingChanged ;
    /**
     * Bound to the main looper, so the delayed sync always runs on the main thread.
     */
    private final Handler syncHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending delayed broadcast. It is kept so that a newer change can cancel it.
     */
    private Runnable syncRunnable;
    /**
     * The last page published to the UI, and the baseline for isLayoutDifferent.
     */
    private LayoutPageInfo lastPageInfo;
    /**
     * Orders windows by ascending position.
     */
    private final Comparator<VideoInfo> positionComparator = (lhs, rhs) -> {
        return comparePosition(lhs, rhs);
    };
    /**
     * The window a user click made full screen. It is separate from fullScreenVideo, and
     * clearFullScreen resets only this one.
     */
    private VideoInfo clickedFullScreenVideo;
    
    public LayoutManagerFixed(ModelProvider layoutModel, IPublishLayoutAction iPublishLayoutAction, LayoutConfig config) {
        super(layoutModel,iPublishLayoutAction, config);
        // currentMode starts at 0 and is overwritten only by onRoomWndStateChanged with a non-auto
        // mode.
        currentMode = 0;
    }

    /**
     * Returns a 1-based window slot for the full-screen window, or 0 when none is full screen. A
     * shown share always takes slot 1, so videos start at slot 2 when a share is present: with a
     * share and the third window full screen, the result is 4.
     */
    private int resolveFullScreenIndex(List<VideoInfo> windows, BaseShareBean shareBean) {
        int index = 1;
        // A full-screen share wins over any full-screen video, because it is checked before the
        // windows are scanned.
        if (shareBean != null && shareBean.isFullScreen()) {
            logInfo(TAG,"设置共享窗体全屏");
            return 1;
        }
        if (shareBean != null) {
            index = 2;
        }
        for (VideoInfo user : windows) {
            if (user.isFullScreen()) {
                logInfo(TAG,"设置参会人视频窗体全屏:"+index+" 是否有共享："+shareBean);
                return index;
            }
            ++index;
        }
        return 0;
    }

    /**
     * The media id is narrowed to a byte, so only the low 8 bits of hVideo are kept.
     */
    private VideoInfo createVideoInfo(BaseUser baseUser, long hVideo, int pos) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUser(baseUser);
        videoInfo.setMediaId((byte)hVideo);
        videoInfo.setPosition(pos);
        // Video is received when auto switching is on and the user's stream for this media id is
        // done, or when this is the local user and preview is enabled.
        boolean receiveVideo = autoSwitch && videoInfo.getVideoUser().isVideoDone(videoInfo.getMediaId())
                || videoInfo.isLocalUser() && model.getVideoModel().isEnabledPreview();
        videoInfo.setReceiveVideo(receiveVideo);
        return videoInfo;
    }

    /**
     * The tab area's userData holds the position of the selected tab. The block at that position
     * gives the data id that is looked up in the share manager. The result is null when the area,
     * its blocks or a matching position is missing.
     */
    private BaseShareBean findShareBean(RoomWndState windowState) {
        AreaData areaData = windowState.tabArea;
        if (areaData == null) {
            return null;
        }
        DataBlock[] dataBlocks = areaData.dataBlockList;
        if (dataBlocks == null || dataBlocks.length == 0) {
            return null;
        }
        long tabIndex = areaData.userData;
        DataBlock find = null;
        for (DataBlock dataBlock : dataBlocks) {
            // Only the first block whose pos equals the selected tab is used.
            if (dataBlock.pos == tabIndex) {
                find = dataBlock;
                break;
            }
        }
        if (find == null) {
            return null;
        }
        long dataId = find.dataID;
        return model.getShareModel().getShareBean(dataId);
    }

    /**
     * Builds one block per share bean, with positions 0..n-1 in list order. Positions are narrowed
     * to a byte.
     */
    private DataBlock[] buildShareDataBlocks() {
        DataBlock[] dataBlocks = new DataBlock[shareBeans.size()];
        int index = 0;
        for (BaseShareBean shareBean : shareBeans) {
            DataBlock dataBlock = new DataBlock();
            dataBlock.pos = (byte) (index);
            // App, media and video shares are keyed by the owner's user id, and every other share
            // type is keyed by the bean id.
            if (shareBean.getType() != DataType.DATA_TYPE_APPSHARE
                    && shareBean.getType() != DataType.DATA_TYPE_MEDIASHARE
                    && shareBean.getType() != DataType.DATA_TYPE_VIDEO) {
                dataBlock.dataID = shareBean.getId();
            } else {
                dataBlock.dataID = shareBean.getUserId();
            }
            // Share blocks always carry 0 as userData. Video blocks use that field for the media
            // id.
            dataBlock.userData = 0;
            // The share type's own value is sent as the data type, while video blocks use the open
            // or close markers.
            dataBlock.dataType = shareBean.getType().getValue();
            dataBlocks[index] = dataBlock;
            ++index;
        }
        return dataBlocks;
    }

    /**
     * Main videos come first and the other videos follow, so positions run continuously across
     * both lists. With 1 main video and 3 others, the positions are 0, 1, 2 and 3.
     */
    private DataBlock[] buildVideoDataBlocks() {
        int index = 0;
        // The array is sized to both lists, so the two loops fill each index exactly once. Blocks
        // come from videoInfos itself, so windows that do not receive video are still listed.
        DataBlock[] dataBlocks = new DataBlock[videoInfos.size() + mainVideos.size()];
        for (VideoInfo videoInfo : mainVideos) {
            DataBlock dataBlock = new DataBlock();
            dataBlock.pos = (byte) (index);
            dataBlock.dataID = videoInfo.getUserId();
            // The media id goes into userData. parseSplitVideos and onRoomWndStateChanged read
            // block.userData back as the media id.
            dataBlock.userData = videoInfo.getMediaId();
            // Data type 6 marks a window whose video is received and 8 marks one that is not. The
            // same rule is applied in both loops.
            if(videoInfo.isReceiveVideo()){
                dataBlock.dataType = VideoInfo.OPEN;
            }else{
                dataBlock.dataType = VideoInfo.CLOSE;
            }
            dataBlocks[index] = dataBlock;
            ++index;
        }
        for (VideoInfo videoInfo : videoInfos) {
            DataBlock dataBlock = new DataBlock();
            dataBlock.pos = (byte) (index);
            dataBlock.dataID = videoInfo.getUserId();
            dataBlock.userData = videoInfo.getMediaId();
            if(videoInfo.isReceiveVideo()){
                dataBlock.dataType = VideoInfo.OPEN;
            }else{
                dataBlock.dataType = VideoInfo.CLOSE;
            }
            dataBlocks[index] = dataBlock;
            ++index;
        }
        return dataBlocks;
    }

    /**
     * Only blocks whose user is still known to the user manager become windows. The contains check
     * drops duplicate entries.
     */
    private List<VideoInfo> parseSplitVideos(RoomWndState windowState) {
        List<VideoInfo> videoInfos = new ArrayList<>();
        if(windowState.splitArea!=null){
            DataBlock [] blocks = windowState.splitArea.dataBlockList;
            if(blocks!=null){
                for (DataBlock block : blocks) {
                    // A block's dataID is the user id. Blocks of users who have left produce no
                    // window.
                    BaseUser baseUser = model.getUserModel().getUser(block.dataID);
                    if (baseUser != null) {
                        boolean previewEnable = model.getVideoModel().isEnabledPreview();
                        boolean isLocalUser = baseUser.isLocalUser();
                        // block.userData is used as the media id and block.pos as the window
                        // position.
                        VideoInfo info = createVideoInfo(baseUser, block.userData, block.pos);
                        if(!videoInfos.contains(info)) {
                            videoInfos.add(info);
                        }
                    }
                }
            }
        }
        // The list is empty when the split area or its blocks are missing, and
        // onRoomWndStateChanged then replaces every regular window with nothing.
        return videoInfos;
    }

    /**
     * Equal positions compare as 0. Collections.sort is stable, so such windows keep their
     * room-state order.
     */
    private static int comparePosition(VideoInfo lhs, VideoInfo rhs) {
        if (lhs.getPosition() == rhs.getPosition()) {
            return 0;
        } else if( lhs.getPosition() > rhs.getPosition()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Called only from the delayed runnable, which already holds the object lock.
     */
    private void runSync(int fixedOrAutoMode, boolean autoSwitch, boolean sendControl) {
        logInfo(TAG, "do sync runnable");
        broadcastLayout(fixedOrAutoMode, autoSwitch, sendControl);
    }

    private void logInfo(String tag,String msg) {
        logForMode(tag,msg, 0);
    }

    /**
     * When avatars are disabled, only windows that receive video are listed, as a new list.
     * Otherwise the live videoInfos list itself is returned, so callers share it with this class.
     */
    public List<VideoInfo> getVideoList(boolean avatarEnabled) {
        if (avatarEnabled == false) {
            List<VideoInfo> tempList = new ArrayList<>();
            for (VideoInfo videoInfo : videoInfos) {
                if (videoInfo.isReceiveVideo()) {
                    tempList.add(videoInfo);
                }
            }
            return tempList;
        }
        return videoInfos;
    }

    @Override
    public void refresh() {
        Logger.debug(LayoutManagerFixed.TAG, this.getClass().getSimpleName() + "#clearAll()");
        if (localVideo != null) {
            localVideo.setReceiveVideo(false);
        }
        fullScreenMode = false;
        fullScreenVideo = null;
        layoutMode = com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT.getValue();
        splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_AUTO;
        videoInfos.clear();
        shareBeans.clear();
        shareBean = null;
        clickedFullScreenVideo = null;
        currentPage = 1;
        lastPageInfo = null;
        mainVideos.clear();
        pollingVideos.clear();
        pollingChanged = false;
    }

    /**
     * Returns -1 for a page beyond the page count, 0 when the page is already current, and
     * otherwise the new page number after any full-screen state is cleared.
     */
    @Override
    synchronized int calcWindowIndex(int currentIndex, int page) {
        // Uses the same page count as buildPageInfo. Here the share count is shareBeans.size(),
        // while buildPageInfo counts 0 or 1 from shareBean. Example: with a page count of 2, page
        // 3 returns -1 and page 2 from page 1 returns 2.
        List<VideoInfo> pageVideos = collectPageVideos();
        int sharedCount = getShareCount();
        int mainVideosCount = mainVideos.size();
        int pageVideoCount = pageVideos.size();
        int pageSize = config.getPageSize();
        int pageCount = FixedLayoutUtils.getPageCount(currentLayoutType, sharedCount, mainVideosCount, pageVideoCount, pageSize);
        if (page > pageCount) {
            logInfo(TAG,"invalid page number, page count=" + pageCount + ", page=" + page);
            return -1;
        }
        if (currentPage == page) {
            return 0;
        }
        // Moving to another page drops any clicked or share full screen, so the new page opens
        // without one.
        clearFullScreen();
        currentPage = page;
        return currentPage;
    }

    @Override
    int getWindowCount() {
        return currentPage;
    }

    @Override
     void updateWindowVideo(int fixedOrAutoMode, boolean force) {
        LayoutPageInfo pageInfo = null;
        logInfo(TAG,"notify(UI) layout changed: layoutType=" + currentLayoutType + " current Page=" + currentPage);
        if (fullScreenMode && fullScreenVideo != null) {
            pageInfo = buildFullScreenPageInfo(fullScreenVideo);
        } else {
            pageInfo = buildPageInfo(currentPage, force);
        }
        if (pageInfo != null) {
            // Runs only when a page is about to be published, and it gets the same page info the
            // UI receives.
            stopRemoteVideos(pageInfo, autoSwitch);
            publisher.publishLayout(pageInfo);
        }
    }

    /**
     * A page beyond the page count is taken as the last page. Returns null when the result equals
     * the last published layout and no refresh is forced. A null result means the UI is not
     * notified.
     */
    private LayoutPageInfo buildPageInfo(int page, boolean forceRefresh) {
        // Only the current shareBean counts as a window here. Entries in shareBeans do not.
        int numOfShareWindow = shareBean == null ? 0 : 1;
        int numOfMainVideo = mainVideos.size();
        //获取所有视频窗口数
        List<VideoInfo> pageVideos = collectPageVideos();
        int videoCount = pageVideos.size();
        int pageSize = config.getPageSize();
        int pageCount = FixedLayoutUtils.getPageCount(currentLayoutType, numOfShareWindow, numOfMainVideo, videoCount , pageSize);
        if (page > pageCount) {
            page = pageCount;
        }
        // currentPage is moved to the requested page before the windows are picked, so the page
        // info and later calls agree.
        currentPage = page;
        BaseShareBean shareBean = FixedLayoutUtils.getShareBeanForPage(currentLayoutType, currentPage, this.shareBean);
        List<VideoInfo> windows = FixedLayoutUtils.getPageWindowInfos(currentLayoutType, currentPage, mainVideos, pageVideos, pageSize);
        LayoutPageInfo pageInfo = new LayoutPageInfo(
                currentLayoutType, currentPage, pageCount, shareBean, copyWindows(windows),
                getLayoutVideoCount(), getShareCount(),
                resolveFullScreenIndex(windows, shareBean), currentPage == 1, isAvatarEnabled(), isVoiceMotivationEnabled()
        );
        // The first build is always published, and it becomes the baseline for later comparisons.
        if (lastPageInfo == null) {
            lastPageInfo = pageInfo;
            return pageInfo;
        }
        // forceRefresh matters only once a baseline exists and the layout is unchanged.
        if (isLayoutDifferent(lastPageInfo, pageInfo) || forceRefresh) {
            lastPageInfo = pageInfo;
            return pageInfo;
        }
        logInfo(TAG,"page info not changed, will not notify UI");
        return null;
    }

    /**
     * Full screen always shows one window on page 1 of 1, with no share. Unlike a normal page, it
     * cannot be forced past an unchanged layout.
     */
    private LayoutPageInfo buildFullScreenPageInfo(VideoInfo videoInfo) {
        // Page 1 is kept after full screen ends, so the normal layout resumes on its first page.
        currentPage = 1;
        List<VideoInfo> videoList = new ArrayList<>();
        videoList.add(videoInfo);
        LayoutPageInfo pageInfo = new LayoutPageInfo(LayoutType.VIDEO_1,
                currentPage, 1, null, copyWindows(videoList), getLayoutVideoCount(),
                getShareCount(), resolveFullScreenIndex(videoList, null),
                true, isAvatarEnabled(), isVoiceMotivationEnabled());
        if (lastPageInfo == null) {
            lastPageInfo = pageInfo;
            return pageInfo;
        }
        if (isLayoutDifferent(lastPageInfo, pageInfo)) {
            lastPageInfo = pageInfo;
            return pageInfo;
        }
        logInfo(TAG,"page info not changed, will not notify UI");
        return null;
    }

    /**
     * Polling videos are placed after the regular videos. Before that, polling entries whose user
     * has left are dropped. Regular entries equal to a polling video are also removed from
     * videoInfos, so no window appears twice.
     */
    private List<VideoInfo> collectPageVideos() {
        if (pollingVideos.isEmpty()) {
            return getVideoList(isAvatarEnabled());
        }
        List<VideoInfo> videoList = new ArrayList<>();
        for (VideoInfo videoInfo : pollingVideos) {
            BaseUser baseUser = model.getUserModel().getUser(videoInfo.getUserId());
            if (baseUser == null) {
                videoList.add(videoInfo);
            }
        }
        // removeAll relies on equals, so each polling entry that is gone is removed from both
        // lists.
        pollingVideos.removeAll(videoList);
        videoList.clear();
        for (VideoInfo pollingVideo : pollingVideos) {
            for (VideoInfo videoStatus : videoInfos) {
                if (pollingVideo.equals(videoStatus)) {
                    videoList.add(videoStatus);
                }
            }
        }
        // This removal changes videoInfos itself, so such windows also leave the data blocks until
        // onVideoUpdated adds them again.
        videoInfos.removeAll(videoList);
        // getVideoList may return videoInfos itself, so polling videos go into a new list rather
        // than into that one. Example: 3 regular windows, one of them equal to the single polling
        // window, give 2 + 1 = 3 windows.
        List<VideoInfo> pageVideos = getVideoList(isAvatarEnabled());
        List<VideoInfo> newWindows = new ArrayList<>(pageVideos.size()+pollingVideos.size());
        newWindows.addAll(pageVideos);
        newWindows.addAll(pollingVideos);
        return newWindows;
    }

    /**
     * Only the clicked video is reset here. A full-screen video set from the room state is left as
     * it is.
     */
    private void clearFullScreen() {
        if (clickedFullScreenVideo != null) {
            clickedFullScreenVideo.setFullScreen(false);
            clickedFullScreenVideo = null;
        }
        // Both the current share and every listed share lose full screen.
        if (shareBean != null) {
            shareBean.setFullScreen(false);
        }
        for (BaseShareBean bean : shareBeans) {
            if (bean != null) {
                bean.setFullScreen(false);
            }
        }
    }

    /**
     * Nothing is broadcast until a local user exists.
     */
    private void broadcastLayout(int fixedOrAutoMode, boolean autoSwitch, boolean sendControl) {
        BaseUser localUser = model.getUserModel().getLocalUser();
        if (localUser == null) {
            return;
        }
        // The UI is refreshed first, so the blocks sent below reflect the same lists.
        updateWindowVideo(fixedOrAutoMode, autoSwitch);
        // The layout type and split style are derived from currentLayoutType and the share and
        // video counts, as onLayoutReset does.
        com.ixrodor.meeting.entities.LayoutType type = LayoutTypeUtils.layoutTypeFixed(currentLayoutType, getShareCount());
        SplitStyle splitStyle = LayoutTypeUtils.splitStyleFixed(currentLayoutType, getLayoutVideoCount(), getShareCount());
        logInfo(TAG,"broadcast layout layoutType=" + type + " SplitMode=" + splitStyle);
        // Control is sent only when requested and when the local user is main speaker or
        // broadcaster.
        boolean speakerOrBroadcaster = localUser.isMainSpeakerDone() || localUser.isBroadcaster();
        sendControl = sendControl && speakerOrBroadcaster;
        // Share blocks are passed before video blocks, in the same argument order as
        // setLocalWndState in onLayoutReset.
        model.getLayoutModel().setMeetingLayoutType(type, 0, splitStyle, buildShareDataBlocks(), buildVideoDataBlocks(),null,sendControl);
    }

    /**
     * Counts shareBeans and does not look at shareBean.
     */
    private int getShareCount() {
        return shareBeans.size();
    }

    /**
     * Beans are matched by id alone. Only the first match is removed, so a bean added twice
     * remains once.
     */
    private void removeShareBean(long id) {
        BaseShareBean shareInfo = null;
        for (BaseShareBean bean : shareBeans) {
            if (bean.getId() == id) {
                shareInfo = bean;
                break;
            }
        }
        if (shareInfo != null) {
            shareBeans.remove(shareInfo);
        }
    }

    /**
     * With autoSwitch on, each window keeps its current receive flag. With it off, every window is
     * set to not receive video.
     */
    private void updateReceiveVideo(List<VideoInfo> videoInfos, boolean autoSwitch) {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo == null) {
                continue;
            }
            if (autoSwitch) {
                boolean receiveVideo = videoInfo.isReceiveVideo();
                videoInfo.setReceiveVideo(receiveVideo);
            } else {
                videoInfo.setReceiveVideo(false);
            }
        }
    }

    //本地视频+主视频的位置+次视频的位置=参会人数
    private int getLayoutVideoCount() {
        // The +1 counts the local video. With 1 main video and 4 listed videos, the count is 6.
        return mainVideos.size() + getVideoList(isAvatarEnabled()).size() + 1;
    }

    @Override
    synchronized void onUserLeft(long userId) {
        List<VideoInfo> tempList = new ArrayList<>();
        for (VideoInfo mainVideo : mainVideos) {
            if (mainVideo.getUserId() == userId) {
                tempList.add(mainVideo);
            }
        }
        mainVideos.removeAll(tempList);

        tempList.clear();
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.getUserId() == userId) {
                tempList.add(videoInfo);
            }
        }
        videoInfos.removeAll(tempList);
        tempList.clear();
        // Full screen is cancelled when the leaving user is the host or owns the full-screen
        // video, or when no host remains.
        BaseUser hostUser = model.getUserModel().getHost();
        if (fullScreenVideo != null && (hostUser == null || hostUser.getUserId() == userId
                || fullScreenVideo.getUserId() == userId)) {
            fullScreenMode = false;
            fullScreenVideo = null;
        }
    }
    
    @Override
    synchronized void onVideoAdded(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        // A window that carries a polling state ends its polling here. The pending flag makes the
        // next window-state change use a delayed sync.
        if (videoInfo.getPollingState() != null) {
            pollingChanged = true;
            pollingVideos.remove(videoInfo);
            logInfo(TAG,"polling end:" + videoInfo);
        }
        // Windows are matched by user id and media id. The match stops receiving video until
        // onVideoUpdated sets its flag again.
        VideoInfo finding = null;
        for (VideoInfo info : videoInfos) {
            if (info.getUserId() ==videoInfo.getUserId() && info.getMediaId() == videoInfo.getMediaId()) {
                finding = info;
                break;
            }
        }
        if (finding != null) {
            finding.setReceiveVideo(false);
        }
    }

    @Override
     synchronized void onUserVideoChanged(long userId, int mediaId, boolean isFullScreen) {
        clearFullScreen();
        if (!isFullScreen) {
            return;
        }
        VideoInfo clickedVideo = null;
        for (VideoInfo info : mainVideos) {
            if (info.getUserId() == userId && info.getMediaId() == mediaId) {
                clickedVideo = info;
                clickedVideo.setFullScreen(true);
                clickedFullScreenVideo = clickedVideo;
                return;
            }
        }
        for (VideoInfo info : videoInfos) {
            if (info.getUserId() ==userId && info.getMediaId() == mediaId) {
                clickedVideo = info;
                clickedVideo.setFullScreen(true);
                clickedFullScreenVideo = clickedVideo;
                return;
            }
        }
    }

    @Override
	void onVideoRemoved(VideoInfo windowInfo) {
    }

    @Override
	synchronized void onVideoUpdated(VideoInfo user) {
        if (user == null) {
            return;
        }
        // Polling windows are tracked in pollingVideos and not in videoInfos. Non-polling windows
        // are merged into an equal existing entry through copyTo, or appended when no equal entry
        // exists.
        if (user.getPollingState() != null) {
            // A polling window receives video exactly when auto switching is on.
            user.setReceiveVideo(autoSwitch);
            if (!pollingVideos.contains(user)) {
                pollingVideos.add(user);
            }
            logInfo(TAG,"polling start:" + user.getPollingState());
        } else {
            // Unlike createVideoInfo, the local user always receives video here, whatever the
            // preview setting.
            user.setReceiveVideo(autoSwitch && user.getVideoUser().isVideoDone(user.getMediaId()) || user.isLocalUser());
            if (videoInfos.contains(user)) {
                for (VideoInfo info : videoInfos) {
                    if (user.getUserId()==info.getUserId() && user.getMediaId() == info.getMediaId()) {
                        // New values are copied into the listed object, so the object stays the
                        // one that fullScreenVideo or clickedFullScreenVideo may point to.
                        user.copyTo(info);
                        break;
                    }
                }
                return;
            }
            videoInfos.add(user);
        }
    }

    @Override
    public void onPollingStateChanged(VideoPollingState pollingState) {
        //这里无需监听轮询
    }

    @Override
	void onWindowsUpdated(List<VideoInfo> windows) {
        //这里本身就维护者视频的数据
    }

    @Override
	void onLayoutReset() {
        com.ixrodor.meeting.entities.LayoutType type = LayoutTypeUtils.layoutTypeFixed(currentLayoutType, getShareCount());
        SplitStyle splitStyle = LayoutTypeUtils.splitStyleFixed(currentLayoutType, getLayoutVideoCount(), getShareCount());
        model.getLayoutModel().setLocalWndState(type, 0, splitStyle,
                buildShareDataBlocks(), buildVideoDataBlocks(),null , isAvatarEnabled());
    }

    @Override
	synchronized void onWindowStateChanged(int fixedOrAutoMode, boolean autoSwitch, boolean sendControl) {
        // While focus is lost, state changes are ignored and nothing is scheduled.
        if (hasNoFocus) {
            Logger.warn(TAG,"paused!");
            return;
        }
        // The immediate path also cancels a pending delayed sync, so an older broadcast does not
        // run after this one.
        if (!pollingChanged) {
            if (syncRunnable != null) {
                syncHandler.removeCallbacks(syncRunnable);
                syncRunnable = null;
                logInfo(TAG,"remove sync runnable 2");
            }
            broadcastLayout(fixedOrAutoMode, autoSwitch, sendControl);
        } else {
            if (syncRunnable != null) {
                syncHandler.removeCallbacks(syncRunnable);
                logInfo(TAG,"remove sync runnable 1");
            }
            // Because the flag is cleared here, a further change within the delay, with no new
            // polling end, takes the immediate branch and cancels this runnable.
            pollingChanged = false;
            // The lambda captures the arguments of this call, so the last change within the delay
            // wins.
            syncRunnable = () -> {
                synchronized (LayoutManagerFixed.this) {
                    runSync(fixedOrAutoMode, autoSwitch, sendControl);
                }
            };
            logInfo(TAG,"post delay sync runnable");
            syncHandler.postDelayed(syncRunnable, 500);
        }
    }

    @Override
	synchronized int computeLayoutPos(int fixedOrAutoMode, LayoutType layoutType) {
        if (fixedOrAutoMode == AbsLayoutModel.MODE_FIXED) {
            clearFullScreen();
            currentPage = 1;
            return 0;
        }
        return 1;
    }

    @Override
    public void onParamChanged(String key, Object value) {
        config.setParam(key, value);
    }

    @Override
    synchronized void onUserChanged(BaseUser user) {
        if(user ==null){
            return;
        }
        if(user.isLocalUser() && user.isMainSpeakerDone()){

        }
    }

    @Override
	synchronized void onFullScreenChanged(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    @Override
	synchronized void onShareStarted(BaseShareBean shareBean) {
        if (this.shareBean != null && this.shareBean.isFullScreen()) {
            this.shareBean.setFullScreen(false);
        }
        // Setting a new share drops full screen from the old one, which is then replaced.
        this.shareBean = shareBean;
    }

    @Override
	synchronized void onShareStopped(BaseShareBean shareBean) {
        // Beans reported as stopped are added to shareBeans, and its size is the share count used
        // for layout type and data blocks.
        shareBeans.add(shareBean);
    }

    @Override
	synchronized void onUserSpeakChanged(long speackerId, boolean autoSwitch) {
        if (shareBean == null || shareBean.getId() != speackerId) {
            return;
        }
        clearFullScreen();
        shareBean.setFullScreen(autoSwitch);
    }

    @Override
    synchronized void onShareChanged(BaseShareBean shareBean) {
        if (this.shareBean != null) {
            if (this.shareBean.getType() == shareBean.getType() &&
                    this.shareBean.getId() == shareBean.getId()) {
                this.shareBean.setFullScreen(false);
                this.shareBean = null;
            }
        }
        removeShareBean(shareBean.getId());
    }

    @Override
	synchronized void onVideoAvailable(VideoInfo videoInfo) {
    }

    @Override
	synchronized void onRoomWndStateChanged(RoomWndState windowState, int cmdFlag, int fixedOrAutoMode) {
        if (windowState == null) {
            return;
        }
        // An auto-mode state is ignored, and currentMode keeps its previous value.
        if (AbsLayoutModel.MODE_AUTO == fixedOrAutoMode) {
            return;
        }
        currentMode = fixedOrAutoMode;
        clearFullScreen();
        layoutMode = windowState.layoutMode;
        // splitArea is dereferenced without a check here, so the state must carry one.
        splitStyle = SplitStyle.setValue((int) windowState.splitArea.userData);
        currentLayoutType = FixedLayoutUtils.getLayoutTypeBySplit(layoutMode, splitStyle);
        // Each accepted room state starts again on page 1.
        currentPage = 1;
        // The video list is rebuilt from the room state only when a host exists, and it is then
        // sorted by position.
        if(model.getUserModel().hasHost()){
            videoInfos.clear();
            videoInfos.addAll(parseSplitVideos(windowState));
            Collections.sort(videoInfos,positionComparator);
        }
        DataBlock dataBlock = windowState.fullDataBlock;
        if (dataBlock == null) {
            return;
        }
        // The full block's dataID is a user id, and its userData is the media id.
        long userId = dataBlock.dataID;
        // A non-zero user id in the full block selects the full-screen window, with main videos
        // searched first. If no window matches, fullScreenMode stays true while fullScreenVideo
        // is null. A user id of 0 cancels full screen.
        if (userId != 0) {
            clearFullScreen();
            fullScreenMode = true;
            if (fullScreenVideo != null) {
                fullScreenVideo.setFullScreen(false);
            }
            fullScreenVideo = null;
            long mediaId = dataBlock.userData;
            logInfo(TAG,"set userId=" + userId + " mediaId=" + mediaId + " full screen");
            for (VideoInfo info : mainVideos) {
                if (info.getUserId() == userId && info.getMediaId() == mediaId) {
                    info.setFullScreen(true);
                    fullScreenVideo = info;
                    return;
                }
            }
            for (VideoInfo info : videoInfos) {
                if (info.getUserId() == userId && info.getMediaId() == mediaId) {
                    info.setFullScreen(true);
                    fullScreenVideo = info;
                    return;
                }
            }
            return;
        }
        logInfo(TAG,"取消全屏");
        if (fullScreenVideo != null) {
            fullScreenVideo.setFullScreen(false);
        }
        fullScreenVideo = null;
        fullScreenMode = false;
    }

}
