/*
 * Keeps the window order for a synchronized or host-driven automatic meeting layout and turns it
 * into page descriptions for the UI or for broadcast. Meeting events (users joining and leaving,
 * video opening and closing, main-speaker changes, share tabs, polling and voice activity)
 * rearrange three window lists under this object's monitor: pinned top windows, windows with
 * video, and avatar-only windows. A host-locked full screen, set through onLayoutChanged,
 * overrides paging with a single-window page. syncLayout either broadcasts the room window state
 * or measures the current page and publishes it only when it differs; a sync that follows a
 * polling-driven video close is delayed by 500 ms on the main looper. currentPage is reset to 1 on
 * layout-type and share changes and is clamped when users leave.
 */
package com.bravodex.layout.android;

import android.os.Handler;
import android.os.Looper;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.bravodex.layout.utils.AutoLayoutMicExcitationUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 同步/主持人自动布局
 */
class AutoLayoutDataModel extends AbsLayoutModel{
    /**
     * Tag passed to logI for every log line written by this model.
     */
    public static final String TAG = "LayoutManagerAuto";

    /**
     * 置顶窗体列表 : 主讲发言，讲者发言（Off Air）
     */
    private final List<VideoInfo> topWnds = new LinkedList<>();
    /**
     * 非置顶有视频窗体列表: 普通参会者有视频、讲者发言(On Air)
     */
    private final List<VideoInfo> videoWnds = new LinkedList<>();
    /**
     * 无视频窗体列表（不含自己）
     */
    private final List<VideoInfo> avatarWnds = new LinkedList<>();
    /**
     * 共享窗体列表
     */
    private final List<BaseShareBean> shareTabs = new ArrayList<>(8);
    /**
     * 当前激活共享窗体
     */
    private BaseShareBean activeShareTab;
    /**
     * 放大的视频窗体
     */
    private VideoInfo fullScreenWnd;
    /**
     * host放大过布局
     */
    private boolean lockedFullScreen = false;
    /**
     * host放大过的窗体
     */
    private VideoInfo lockedFullScreenWnd;
    /**
     * 当前页码
     */
    private volatile int currentPage = 1;
    /**
     * 当前自动布局页面信息
     */
    private LayoutPageInfo currentLayoutPage;

    /**
     * Last polling notice received; while its operate field equals 1, setVoiceStimulation refuses
     * every change.
     */
    private VideoPollingState videoPollingState = null;

    /**
     * Handler on the main looper, so a delayed sync runs on the UI thread; syncAction holds the
     * pending runnable so a later syncLayout can cancel it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable syncAction;

    /**
     * Set by onVideoClose when the closed video carries a polling state, and consumed by the next
     * syncLayout to delay that sync.
     */
    private boolean pollingFlag;

    /**
     * Helper that moves windows between topWnds, videoWnds and avatarWnds when voice activity
     * changes.
     */
    private AutoLayoutMicExcitationUtil autoLayoutMicExcitationUtil;

    public AutoLayoutDataModel(MeetingContext meetingContext, IPublishLayoutAction publishLayoutAction, LayoutConfig config) {
        super(meetingContext, publishLayoutAction, config);
        // Marks the model as automatic; onLayoutChanged later overwrites this with the mode sent
        // in each room state.
        fixedOrAutoMode = MODE_AUTO;
        autoLayoutMicExcitationUtil = new AutoLayoutMicExcitationUtil();
    }

    @Override
    public synchronized int onLayoutTypeChanged(int roomType, LayoutType layoutType) {
        // Only room type 1 is handled; any other type returns 1 and leaves all state unchanged,
        // while 0 means the type was applied.
        if (roomType != 1) {
            return 1;
        }
        currentPage = 1;
        // A type other than VIDEO_AUTO, FOCUS_AUTO or FULL_SCREEN falls back to VIDEO_AUTO and is
        // logged, so the model never holds a fixed layout type from this path.
        if (isAutoLayoutType(layoutType)) {
            this.layoutType = layoutType;
        } else {
            this.layoutType = LayoutType.VIDEO_AUTO;
            logI(TAG,"illegal auto LayoutType:" + layoutType);
        }
        // Drops the local video zoom and the active share zoom so the new layout starts unzoomed;
        // the host lock is kept.
        resetFullScreenWnd();
        return 0;
    }

    @Override
    public synchronized void onLayoutChanged(RoomWndState state, int roomType, int modeChangeOperate) {
        // A null state is ignored completely, including the mode update below.
        if (state == null) {
            return;
        }

        fixedOrAutoMode = modeChangeOperate;
        // The local zoom is always cleared when a room state arrives, before any host lock is
        // applied.
        resetFullScreenWnd();

        LayoutType newLayoutType = LayoutTypeUtils.mapForAndroid(state);
        // The page goes back to 1 only when the mapped type really changes, so repeated identical
        // states keep the current page.
        if (layoutType != newLayoutType) {
            currentPage = 1;
            layoutType = newLayoutType;
            logI(TAG,"changing to new layout type: " + newLayoutType);
        }

        RoomWndState.DataBlock fullDataBlock = state.fullDataBlock;
        if (fullDataBlock == null) {
            return;
        }
        // A non-zero dataID means the host locked a window, with dataID holding the user id and
        // userData the media id; zero releases the lock.
        if (fullDataBlock.dataID != 0) {
            // 将前一个放大布局取消
            resetFullScreenWnd();
            // Only one window can be locked, so the previous one loses its full-screen flag first.
            if (lockedFullScreenWnd != null) {
                lockedFullScreenWnd.setFullScreen(false);
                lockedFullScreenWnd = null;
            }

            // The flag is set even when no window matches below; notifyLayoutChanged needs both
            // the flag and lockedFullScreenWnd, so an unmatched lock falls back to normal paging.
            lockedFullScreen = true;
            long userId = fullDataBlock.dataID;
            long mediaId = fullDataBlock.userData;
            logI(TAG,"set userId=" + userId + " mediaId=" + mediaId + " full screen");

            // 设置当前全屏
            BaseUser localUser = meetingContext.getUserModel().getLocalUser();
            // The local user's window comes from getLocalVideoInfo, because onUserAdd stores it
            // apart from the lists.
            if (localUser != null && localUser.getUserId() == userId) {
                VideoInfo videoInfo = getLocalVideoInfo(localUser);
                videoInfo.setFullScreen(true);
                lockedFullScreenWnd = videoInfo;
            } else {
                // A remote window must match both user and media id, and only videoWnds is
                // searched, so windows in topWnds or avatarWnds are not locked here.
                for (VideoInfo videoInfo : videoWnds) {
                    if (videoInfo.getUserId() == userId && videoInfo.getMediaId() == mediaId) {
                        videoInfo.setFullScreen(true);
                        lockedFullScreenWnd = videoInfo;
                        break;
                    }
                }
            }

        } else {
            logI(TAG,"取消全屏");
            // Releasing the lock clears the window's flag as well as both fields.
            if (lockedFullScreenWnd != null) {
                lockedFullScreenWnd.setFullScreen(false);
            }
            lockedFullScreenWnd = null;
            lockedFullScreen = false;
        }
    }

    @Override
    public synchronized void onVideoFullScreen(long userId, int mediaId, boolean fullScreen) {
        // Unzooming clears only the local zoom; a host-locked window keeps its state.
        if (!fullScreen) {
            if (fullScreenWnd != null) {
                fullScreenWnd.setFullScreen(false);
                fullScreenWnd = null;
            }
            return;
        }

        // 将前一个放大布局取消
        if (fullScreenWnd != null) {
            fullScreenWnd.setFullScreen(false);
            fullScreenWnd = null;
        }

        // 设置当前放大
        BaseUser localUser = meetingContext.getUserModel().getLocalUser();
        // The local window is zoomed through localVideoInfo, which is set by onUserAdd or by
        // getLocalVideoInfo.
        if (localUser.getUserId() == userId) {
            localVideoInfo.setFullScreen(true);
            fullScreenWnd = localVideoInfo;
        } else {
            // Remote windows are matched on user and media id within videoWnds only.
            for (VideoInfo videoInfo : videoWnds) {
                if (videoInfo.getUserId() == userId && videoInfo.getMediaId() == mediaId) {
                    videoInfo.setFullScreen(true);
                    fullScreenWnd = videoInfo;
                }
            }
        }
    }

    @Override
    public synchronized void onShareTabFullScreen(long shareId, boolean fullScreen) {
        // Only the active tab reacts; a zoom request for any other share id is ignored.
        if(activeShareTab == null || activeShareTab.getId() != shareId) {
            return;
        }

        // Zooming a share clears any video zoom, so a video window and the share are not zoomed
        // together; unzooming leaves video windows alone.
        if (fullScreen) {
            // 将前一个放大布局取消
            if (fullScreenWnd != null) {
                fullScreenWnd.setFullScreen(false);
                fullScreenWnd = null;
            }
        }

        // A whiteboard's scale is reset to 0 both when it is zoomed and when it is unzoomed.
        if(activeShareTab instanceof WhiteBoard) {
            WhiteBoard whiteBoard = (WhiteBoard)activeShareTab;
            whiteBoard.setScale(0);
        }
        activeShareTab.setFullScreen(fullScreen);
    }

    @Override
    public synchronized void onMainSpeakerChanged(BaseUser user) {
        // The local user is skipped because its window is kept apart from the ordered lists.
        if(user == null || user.isLocalUser()){
            return;
        }
        // On becoming main speaker, the current head of videoWnds is demoted to the end of
        // avatarWnds if it has no video, and the speaker's window is then moved to the front.
        if(user.isMainSpeakerDone()) {
            // 成为主讲人
            if(videoWnds.isEmpty()) {
                return;
            }
            // Example: videoWnds [A (no video), B, C] with an empty topWnds and C becoming speaker
            // gives avatarWnds ending in A and videoWnds [C, B].
            VideoInfo nextMaster = videoWnds.get(0);
            if(!nextMaster.isReceiveVideo()) {
                videoWnds.remove(nextMaster);
                avatarWnds.add(nextMaster);
            }

            VideoInfo videoInfo = null;
            for(VideoInfo info : this.videoWnds) {
                if(info.getVideoUser().getUserId() == user.getUserId()) {
                    videoInfo = info;
                    break;
                }
            }
            // If the speaker has no window in videoWnds, the lists keep only the demotion done
            // above.
            if(videoInfo == null) {
                // 在无视频窗体列表中查找
                for(VideoInfo info : this.avatarWnds) {
                    if(info.getVideoUser().getUserId() == user.getUserId()) {
                        break;
                    }
                }
                return;
            }
            // Stimulation is cleared first so that the pinned windows go back to the front of the
            // ordinary lists; the speaker is then inserted at index 0, ahead of them.
            clearVoiceStimulation();
            videoWnds.remove(videoInfo);
            videoWnds.add(0, videoInfo);

        } else {
            // 有主持人不调整
            if(meetingContext.getUserModel().getHost() != null) {
                return;
            }
            // videoWnds is empty
            if(videoWnds.isEmpty()) {
                return;
            }
            // next master is no video
            VideoInfo nextMaster = videoWnds.get(0);
            // A head window that has video keeps its place; only a head without video is moved,
            // and it goes to the front of avatarWnds.
            if(nextMaster.isReceiveVideo()) {
                return;
            }
            videoWnds.remove(nextMaster);
            avatarWnds.add(0, nextMaster);
        }
    }

    @Override
    public synchronized void onUserAdd(VideoInfo videoInfo) {
        // The local window is stored separately and is not added to any list.
        if (videoInfo.isLocalUser()) {
            localVideoInfo = videoInfo;
            return;
        }

        // 主讲优先
        if(videoInfo.getVideoUser().isMainSpeakerDone()) {
            videoWnds.add(0, videoInfo);
        } else {
            // 用户加入不调整，默认置后
            if(videoInfo.isReceiveVideo()) {
                videoWnds.add(videoInfo);
            } else {
                avatarWnds.add(videoInfo);
            }
        }
    }

    @Override
    public synchronized void onUserRemove(long userId) {
        // Matches are collected first and removed afterwards so that the lists are not changed
        // while they are iterated; every window of the user, whatever its media id, is removed,
        // and topWnds is not scanned.
        List<VideoInfo> cancelList = new LinkedList<>();
        for(VideoInfo videoInfo : videoWnds) {
            if(videoInfo.getUserId() == userId) {
                cancelList.add(videoInfo);
            }
        }
        for(VideoInfo videoInfo : avatarWnds) {
            if(videoInfo.getUserId() == userId) {
                cancelList.add(videoInfo);
            }
        }
        videoWnds.removeAll(cancelList);
        avatarWnds.removeAll(cancelList);

        // check page number
        int count = wndCount();
        int pageMaxNumber = PagingUtils.pageCount(layoutType, count, layoutConfig.getPageSize(), shareCount() > 0);
        if(pageMaxNumber < currentPage) {
            currentPage = pageMaxNumber;
        }

        // check full screen
        if(fullScreenWnd != null) {
            for(VideoInfo cancelWnd : cancelList) {
                if(cancelWnd.equals(fullScreenWnd)) {
                    fullScreenWnd = null;
                    break;
                }
            }
        }

        BaseUser host = meetingContext.getUserModel().getHost();

        // A host-locked full screen is dropped when the host or the locked window's owner leaves,
        // or when no host is known at removal time.
        if(lockedFullScreenWnd != null && (host == null || host.getUserId() == userId
                || lockedFullScreenWnd.getUserId() == userId)) {
            lockedFullScreen = false;
            lockedFullScreenWnd = null;
        }
    }

    @Override
    public synchronized void onVideoOpen(VideoInfo videoInfo) {
        if(videoInfo.getPollingState() != null) {
            logI(TAG,"polling start:" + videoInfo.getPollingState());
        }
        // local user
        if (videoInfo.isLocalUser()) {
            // The local user's data is copied into the stored local window, and receiving is
            // forced to true whatever the receiveVideo setting.
            videoInfo.copyTo(getLocalVideoInfo(videoInfo.getVideoUser()));
            localVideoInfo.setReceiveVideo(true);
            return;
        }
        // The incoming flag is ANDed with the global receiveVideo, so while receiving is switched
        // off a window opens without video.
        videoInfo.setReceiveVideo(videoInfo.isReceiveVideo() && receiveVideo);

        // find user
        boolean find = false;
        // First pass: an existing top window with the same user and media only has its receive
        // flag refreshed.
        for(VideoInfo info : topWnds) {
            if (info.getUserId() == videoInfo.getUserId() && info.getMediaId() == videoInfo.getMediaId()) {
                info.setReceiveVideo(videoInfo.isReceiveVideo() && receiveVideo);
                find = true;
                break;
            }
        }
        // For a main speaker an exact window in videoWnds or avatarWnds is updated in place
        // without moving it.
        if (videoInfo.getVideoUser().isMainSpeakerDone()) {
            // is main speaker, in videoWnds or logo
            for(VideoInfo info : videoWnds) {
                if (info.getUserId() == videoInfo.getUserId()
                    && info.getMediaId() == videoInfo.getMediaId()) {
                    info.setReceiveVideo(videoInfo.isReceiveVideo() && receiveVideo);
                    find = true;
                    break;
                }
            }
            for(VideoInfo info : avatarWnds) {
                if(info.getUserId() == videoInfo.getUserId()
                    && info.getMediaId() == videoInfo.getMediaId()) {
                    info.setReceiveVideo(videoInfo.isReceiveVideo() && receiveVideo);
                    find = true;
                    break;
                }
            }
            // With no exact match, a video-less window of the same user in topWnds or videoWnds
            // takes the new data, such as the placeholder added at the front by onUserAdd;
            // otherwise the new window is appended.
            if (!find) {
                // can not find videoInfo
                boolean isAdded = false;
                for (VideoInfo info : topWnds) {
                    if (info.getUserId() == videoInfo.getUserId()
                        && !info.isReceiveVideo()) {
                        videoInfo.copyTo(info);
                        isAdded = true;
                        break;
                    }
                }
                for (VideoInfo info : videoWnds) {
                    if (info.getUserId() == videoInfo.getUserId()
                        && !info.isReceiveVideo()) {
                        videoInfo.copyTo(info);
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    videoWnds.add(videoInfo);
                }
            }
        } else {
            // move seat
            removeAvatarOnVideoOpen(videoInfo);

            // normal user
            if(!find) {
                // find in active wnds
                boolean add = false;
                // A top window of the same user is reused, with data copied only if it lacks
                // video; otherwise the window is appended to videoWnds unless an equal entry is
                // already there.
                for(VideoInfo info : topWnds) {
                    if(info.getUserId() == videoInfo.getUserId()) {
                        if (!info.isReceiveVideo()) {
                            videoInfo.copyTo(info);
                        }
                        add = true;
                        break;
                    }
                }
                if(!add) {
                    if (!videoWnds.contains(videoInfo)) {
                        videoWnds.add(videoInfo);
                    }
                }
            }
        }
    }

    /**
     * Passes a null user to the helper, then moves every non-local top window to the front of
     * videoWnds or avatarWnds by its video state and empties topWnds. Each move inserts at index
     * 0, so top [X, Y] with video become videoWnds [Y, X, ...].
     */
    private void clearVoiceStimulation(){
        autoLayoutMicExcitationUtil.voiceStimulation(localVideoInfo, layoutType, layoutConfig, null, topWnds,videoWnds,avatarWnds);
        for (VideoInfo info : topWnds){
            if(!info.isLocalUser()){
                if(info.isReceiveVideo()){
                    videoWnds.add(0,info);
                }else{
                    avatarWnds.add(0,info);
                }
            }
        }
        topWnds.clear();
    }

    @Override
    public synchronized void onVideoClose(VideoInfo videoInfo) {
        // A close that carries a polling state makes the next syncLayout wait 500 ms.
        VideoPollingState videoPollingState = videoInfo.getPollingState();
        if(videoPollingState != null) {
            pollingFlag = true;
        }
        // For the local user, the stored window takes the closed data and loses both its receive
        // and full-screen flags.
        if (videoInfo.isLocalUser()) {
            videoInfo.copyTo(getLocalVideoInfo(videoInfo.getVideoUser()));
            localVideoInfo.setReceiveVideo(false);
            localVideoInfo.setFullScreen(false);
            return ;
        }

        // For a main speaker, the receive flag is cleared on the matching top and video windows,
        // and the video entry is re-inserted at the front of videoWnds.
        if(videoInfo.getVideoUser().isMainSpeakerDone()) {
            VideoInfo videoInfoTemp = null;
            for(VideoInfo info : topWnds) {
                if (videoInfo.getUserId() == info.getUserId()
                    && videoInfo.getMediaId() == info.getMediaId()) {
                    info.setReceiveVideo(false);
                    break;
                }
            }
            for(VideoInfo info : videoWnds) {
                if (videoInfo.getUserId() == info.getUserId()
                    && videoInfo.getMediaId() == info.getMediaId()) {
                    info.setReceiveVideo(false);
                    videoWnds.remove(videoInfo);
                    videoInfoTemp = info;
                    break;
                }
            }
            // 视频关闭后主讲人窗体移到视频窗体列表首位
            if(!containUserWnd(topWnds, videoInfo.getUserId()) && !containUserWnd(videoWnds, videoInfo.getUserId())) {
                if (meetingContext.getUserModel().getUser(videoInfo.getUserId()) == null){
                    // 用户已退出会议
                }else {
                    if(videoInfoTemp != null){
                        videoWnds.add(0, videoInfoTemp);
                    }
                }
            }
        } else {
            // move seat
            videoInfo.setReceiveVideo(false);
            // remove info
            boolean result = videoWnds.remove(videoInfo);
            if(!result) {
                result = topWnds.remove(videoInfo);
            }
            logI(TAG,"remove video result " + result);

            // 视频关闭移到无视频成员列表中
            if( !containUserWnd(topWnds, videoInfo.getUserId())
                && !containUserWnd(videoWnds, videoInfo.getUserId())
                && !containUserWnd(avatarWnds, videoInfo.getUserId()) ) {
                if (meetingContext.getUserModel().getUser(videoInfo.getUserId()) == null){
                    // 用户已退出会议
                }else {
                    avatarWnds.add(0, videoInfo);
                }
            }
        }
    }

    @Override
    public synchronized void onReceiveVideoStateChanged(boolean isReceive) {
        // Stored so that onVideoOpen can AND it into later windows.
        receiveVideo = isReceive;
        for(VideoInfo info : this.topWnds) {
            if(info == null) {
                continue;
            }
            // Top windows are restored from the user's overall video state, while video windows
            // use the per-media state; avatar windows are not touched.
            if (isReceive) {
                info.setReceiveVideo(info.getVideoUser().isVideoDone());
            } else {
                info.setReceiveVideo(false);
            }
        }
        for(VideoInfo info : videoWnds) {
            if(info == null) {
                continue;
            }
            if (isReceive) {
                info.setReceiveVideo(info.getVideoUser().isVideoDone(info.getMediaId()));
            } else {
                info.setReceiveVideo(false);
            }
        }
    }

    @Override
    void onVideoFullScreenStateChanged(VideoInfo videoInfo) {
        // nothing
    }

    @Override
    void onVideoPositionChanged(List<VideoInfo> videoInfos) {
        // nothing
    }

    @Override
    public synchronized void onShareTabAdd(BaseShareBean tab) {
        // Tabs are appended without a duplicate check; their order gives the positions in
        // getShareDataBlock.
        shareTabs.add(tab);
    }

    @Override
    public synchronized void onShareTabActive(BaseShareBean tab) {
        // 取消已经放大的窗体
        if(activeShareTab != null && activeShareTab.isFullScreen()) {
            activeShareTab.setFullScreen(false);
        }

        // active new share tab
        this.activeShareTab = tab;
        // The layout type is recomputed through sharesLayoutType with 1 here and with 0 in
        // onShareTabRemove, and the page goes back to 1.
        layoutType = LayoutTypeUtils.sharesLayoutType(layoutType, 1);
        currentPage = 1;
    }

    @Override
    public synchronized void onShareTabRemove(BaseShareBean tab) {
        // 被取消放大的窗体
        if(activeShareTab != null
            && activeShareTab.getType() == tab.getType()
            && activeShareTab.getId() == tab.getId()) {

            activeShareTab.setFullScreen(false);
            activeShareTab = null;
        }

        // 取消共享
        shareRemove(tab.getId());

        // 没有激活的共享时，显示视频布局
        if (activeShareTab == null) {
            layoutType = LayoutTypeUtils.sharesLayoutType(layoutType, 0);
            currentPage = 1;
        }
    }

    /**
     * 按id删除共享
     * @param tabId 需要删除的shareId
     */
    private void shareRemove(long tabId){
        // Only the first tab with this id is removed.
        BaseShareBean removeBean = null;
        for(BaseShareBean shareBean : shareTabs) {
            if (shareBean.getId() == tabId){
                removeBean = shareBean;
                break;
            }
        }
        if (removeBean != null){
            shareTabs.remove(removeBean);
        }
    }

    @Override
    public synchronized int flipOver(int pageMode, int currentPage ) {
        // 1.检查页码
        if(currentPage > PagingUtils.pageCount(layoutType, wndCount(), layoutConfig.getPageSize(), shareCount() > 0)) {
            logI(TAG,"invalid page number");
            return -1;
        }

        // 2.当前页面
        if(this.currentPage == currentPage) {
            return 0;
        }
        // 3.重置全屏
        resetFullScreenWnd();
        this.currentPage = currentPage;
        return this.currentPage;
    }

    @Override
    public synchronized void syncLayout(int pageMode, boolean notifyAll, boolean broadcast) {
        // 轮询状态变化后延迟同步布局
        if(pollingFlag) {
            if(syncAction != null) {
                mainHandler.removeCallbacks(syncAction);
                logI(TAG,"remove sync runnable 1");
            }
            pollingFlag = false;

            syncAction = () -> {
                logI(TAG,"do sync runnable");
                // The runnable runs later outside any synchronized method, so it takes the monitor
                // itself.
                synchronized (AutoLayoutDataModel.this) {
                    realSyncLayout(pageMode, notifyAll, broadcast);
                }
            };
            logI(TAG,"post delay sync runnable");
            mainHandler.postDelayed(syncAction, 500);
        } else {
            if(syncAction != null) {
                mainHandler.removeCallbacks(syncAction);
                syncAction = null;
                logI(TAG,"remove sync runnable 2");
            }
            realSyncLayout(pageMode, notifyAll, broadcast);
        }
    }

    @Override
    synchronized void notifyLayoutChanged(int pageMode, boolean notifyAll) {
        logI(TAG, "notify(UI) layout changed: layoutType=" + layoutType + " current Page=" + currentPage);

        LayoutPageInfo layoutPage;
        // A host lock with a matched window overrides paging entirely.
        if(lockedFullScreen && lockedFullScreenWnd != null) {
            layoutPage = measureLockedFullScreen(lockedFullScreenWnd);
        } else {
            layoutPage = measureChanged(currentPage, notifyAll);
        }
        // measureChanged and measureLockedFullScreen return null when nothing changed or the page
        // is invalid, and then nothing is published.
        if(layoutPage != null) {
            publishLayoutAction.publishLayout(layoutPage);
        }
    }

    @Override
    synchronized int getCurrentPage() {
        return currentPage;
    }

    @Override
    synchronized void setRoomWndState(){
        com.ixrodor.meeting.entities.LayoutType layoutType =
                LayoutTypeUtils.layoutType(this.layoutType, shareCount());
        RoomWndState.SplitStyle splitStyle =
                LayoutTypeUtils.splitStyle(this.layoutType, wndCount(), shareCount());
        // Writes the local room state from the same data as the broadcast path; getAvatar decides
        // whether avatar windows count toward the video blocks.
        meetingContext.getLayoutModel().setLocalWndState(layoutType, 1, splitStyle, getShareDataBlock(),
                getVideoDataBlock(this.layoutType),null, getAvatar());
    }

    private void realSyncLayout(int pageMode, boolean notifyAll, boolean broadcast) {
        // Without a local user nothing is synced or published.
        BaseUser localUser = meetingContext.getUserModel().getLocalUser();
        if(localUser == null) {
            return;
        }

        // host or broadcaster broadcast to other users
        if((localUser.isMainSpeakerDone() || localUser.isBroadcaster()) && broadcast) {
            com.ixrodor.meeting.entities.LayoutType layoutType =
                    LayoutTypeUtils.layoutType(this.layoutType, shareCount());
            RoomWndState.SplitStyle splitStyle =
                    LayoutTypeUtils.splitStyle(this.layoutType, wndCount(), shareCount());
            logI(TAG, "broadcast layout layoutType=" + layoutType + " SplitMode=" + splitStyle);
            meetingContext.getLayoutModel().setMeetingLayoutType(layoutType, 1, splitStyle,getShareDataBlock(),getVideoDataBlock(this.layoutType),null);
        } else {
            // notify UI
            notifyLayoutChanged(pageMode, notifyAll);
        }
    }

    private void removeAvatarOnVideoOpen(VideoInfo videoInfo) {
        // Collects and then removes every avatar entry of the user, whatever its media id.
        List<VideoInfo> avatarWndsTemp = new ArrayList<>();
        for (VideoInfo info : this.avatarWnds) {
            if (info.getUserId() == videoInfo.getUserId()) {
                avatarWndsTemp.add(info);
            }
        }
        for (VideoInfo info : avatarWndsTemp) {
            avatarWnds.remove(info);
        }
    }

    /**
     * for dispatch
     * @return dataBlock
     */
    private RoomWndState.DataBlock[] getVideoDataBlock(LayoutType layoutType){
        // The models come from MeetingModule, and the share comes from the share model's active
        // bean rather than activeShareTab.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        // get local user video info
        VideoInfo localVideoInfo = getLocalVideoInfo(userModel.getLocalUser());;

        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        // Dispatch always takes page 1 with a page size of 6, regardless of currentPage and the
        // configured page size.
        List<VideoInfo> dispatchList = PagingUtils.getPageWnds(layoutType,shareModel.getActiveShareBean(),videoWnds
                ,getAvatar() ? avatarWnds : new LinkedList<>(),topWnds,localVideoInfo,1
                ,6);

        final RoomWndState.DataBlock[] dataBlocks =  new RoomWndState.DataBlock[dispatchList.size()];

        int i = 0;
        long localUserId = userModel.getLocalUser().getUserId();
        for (VideoInfo info : dispatchList){

            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            // The position is the window's index in the dispatch list, stored as a byte.
            dataBlock.pos = (byte) i;
            // userData is mediaID,dataID is userID
            dataBlock.dataID = info.getUserId();
            dataBlock.userData = info.getMediaId();

            // The local user's state is read from its user record per media id; remote windows use
            // their receive flag.
            if (info.getUserId() == localUserId) {
                if (userModel.getLocalUser().isVideoDone(info.getMediaId())){
                    dataBlock.dataType = VideoInfo.OPEN;
                }else{
                    dataBlock.dataType = VideoInfo.CLOSE;
                }
            }else if (info.isReceiveVideo()){
                dataBlock.dataType = VideoInfo.OPEN;
            }else{
                dataBlock.dataType = VideoInfo.CLOSE;
            }
            dataBlocks[i] = dataBlock;
            i++;
        }
        return dataBlocks;
    }

    /**
     * get shareInfo for dispatch
     * @return shareDataBlock
     */
    private RoomWndState.DataBlock[] getShareDataBlock(){
        // App-share, media-share and video-type tabs are identified by the sharer's user id, other
        // tabs by the share id, and userData is always 0.
        final RoomWndState.DataBlock[] dataBlocks =  new RoomWndState.DataBlock[shareTabs.size()];
        int i = 0;
        for (BaseShareBean shareBean: shareTabs) {
            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            dataBlock.pos = (byte) i;
            if(shareBean.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE ||
                    shareBean.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE ||
                shareBean.getType() == RoomWndState.DataType.DATA_TYPE_VIDEO){
                dataBlock.dataID = shareBean.getUserId();
            }else {
                dataBlock.dataID = shareBean.getId();
            }
            dataBlock.userData = 0;
            dataBlock.dataType = shareBean.getType().getValue();
            dataBlocks[i] = dataBlock;
            i ++;
        }
        return dataBlocks;
    }

    @Override
    public synchronized boolean setVoiceStimulation(BaseUser user) {
        // The base call runs first. The method returns false while polling operate is 1, when the
        // user already heads topWnds highlighted, or when the local user is highlighted, and true
        // otherwise.
        super.setVoiceStimulation(user);
        if(videoPollingState != null && videoPollingState.operate == 1){
            return false;
        }
        if(user != null && topWnds.size() > 0 && topWnds.get(0).getUserId() == user.getUserId() && topWnds.get(0).getIsHighlight()){
            return false;
        }
        if(user != null && user.isLocalUser() && localVideoInfo.getIsHighlight()){
            return false;
        }
        // A null user clears stimulation, returning all pinned windows to the ordinary lists.
        if(user  == null){
            clearVoiceStimulation();
        }else{
            autoLayoutMicExcitationUtil.voiceStimulation(localVideoInfo,layoutType,layoutConfig,user,topWnds,videoWnds,avatarWnds);
        }
        return true;
    }

    /**
     * 获取测量后的布局数据
     */
    private synchronized LayoutPageInfo measureChanged(int page, boolean notifyAll) {

        // check page number
        int count = wndCount();
        int pageMaxNumber = PagingUtils.pageCount(layoutType, count, layoutConfig.getPageSize(), shareCount() > 0);

        // A page beyond the count yields null and leaves currentPage unchanged.
        if(page > pageMaxNumber) {
            logI(TAG,"invalid page number");
            return null;
        }
        // Storing the page here keeps currentPage consistent with the page that is published.
        this.currentPage = page;

        // 共享Tab
        BaseShareBean temShareTab = activeShareTab;
        // The page info carries the share tab only on page 1 of a layout that is not video-auto,
        // while getPageWnds still receives activeShareTab.
        if(page > 1 || LayoutTypeUtils.isVideoAuto(layoutType)) {
            temShareTab = null;
        }
        // Avatar windows take part in paging only when getAvatar is true.
        List<VideoInfo> avatarWndsTemp = getAvatar() ? avatarWnds : new LinkedList<>();
        // new layout page info
        List<VideoInfo> dispatchList = PagingUtils.getPageWnds(layoutType,activeShareTab,videoWnds
                ,avatarWndsTemp,topWnds,getLocalVideoInfo(meetingContext.getUserModel().getLocalUser())
                ,page,layoutConfig.getPageSize());
        // The window count adds 1 for the local window, which wndCount leaves out; the locked page
        // does not add it.
        LayoutPageInfo newLayoutPage =  new LayoutPageInfo(
                layoutType, currentPage, pageMaxNumber,
                cloneShareBean(temShareTab),
                cloneWnd(dispatchList),
                wndCount() + 1,
                shareCount(),
                calFullScreenPos(dispatchList,temShareTab),
                false,
                getAvatar(), getMotivation());

        // The first measurement is always published; later ones only when isPageChanged reports a
        // difference or notifyAll is set.
        if(currentLayoutPage == null) {
            currentLayoutPage = newLayoutPage;
            return newLayoutPage;
        }
        if(!isPageChanged(currentLayoutPage, newLayoutPage) && !notifyAll) {
            return null;
        }
        currentLayoutPage = newLayoutPage;
        return newLayoutPage;
    }

    private LayoutPageInfo measureLockedFullScreen(VideoInfo fullScreenVideoInfo) {
        // A locked page is always page 1 of 1 in VIDEO_1 with no share and the locked flag true;
        // notifyAll is not considered here.
        this.currentPage = 1;

        List<VideoInfo> dispatchList = new ArrayList<>();
        dispatchList.add(fullScreenVideoInfo);

        LayoutPageInfo newLayoutPage = new LayoutPageInfo(
                LayoutType.VIDEO_1, currentPage, 1,
                null,
                cloneWnd(dispatchList),
                wndCount(),
                shareCount(),
                calFullScreenPos(dispatchList, null),
                true,
                getAvatar(), getMotivation());

        if(currentLayoutPage == null) {
            currentLayoutPage = newLayoutPage;
            return newLayoutPage;
        }
        if(!isPageChanged(currentLayoutPage, newLayoutPage)) {
            return null;
        }
        currentLayoutPage = newLayoutPage;
        return newLayoutPage;
    }

    @Override
    public void updateLayoutConfigParam(String key, Object value) {
        // Updates the config only, without resyncing and without taking the monitor.
        layoutConfig.setParam(key, value);
    }

    @Override
    public synchronized void onVideoPollingStateNotify(VideoPollingState videoPollingState) {
        // Stimulation is cleared on the first notice, and when operate turns to 1 from any other
        // value.
        if((this.videoPollingState == null) || (videoPollingState.operate == 1 && this.videoPollingState.operate != 1)){
            clearVoiceStimulation();
        }
        this.videoPollingState = videoPollingState;
    }

    private void logI(String tag, String msg) {
        // Forwards to the base logger with level 1.
        logI(tag, msg, 1);
    }

    /**
     * Returns a 1-based slot, with the share tab taking slot 1 when present: 1 if the share is
     * zoomed, otherwise the slot of the first zoomed window, or 0 if none. Example: an unzoomed
     * share and windows [A, B zoomed] give 3.
     */
    private int calFullScreenPos(List<VideoInfo> dispatchList, BaseShareBean shareBean) {
        int count = 1;
        if(shareBean != null && shareBean.isFullScreen()) {
            logI(TAG,"设置共享窗体全屏");
            return 1;
        } else if(shareBean != null) {
            count++;
        }
        for(VideoInfo info : dispatchList) {
            if(info.isFullScreen()) {
                logI(TAG,"设置参会人视频窗体全屏:" + count + " 是否有共享："+shareBean);
                return count;
            }
            count++;
        }
        return 0;
    }

    /**
     * 取消视频窗体及当前共享窗体的放大状态
     */
    private void resetFullScreenWnd() {

        // Clears the local video zoom and the active share zoom but not the host lock.
        if(fullScreenWnd != null) {
            fullScreenWnd.setFullScreen(false);
            fullScreenWnd = null;
        }
        if(activeShareTab != null) {
            activeShareTab.setFullScreen(false);
        }
    }

    /**
     * The local window is not counted, and avatar windows count only when getAvatar is true.
     */
    private int wndCount() {
        return topWnds.size() + videoWnds.size()
                + (getAvatar() ? avatarWnds.size() : 0);
    }

    private int shareCount() {
        return shareTabs.size();
    }

    /**
     * Only these three types are accepted as automatic by onLayoutTypeChanged.
     */
    private boolean isAutoLayoutType(LayoutType layoutType) {
        return LayoutType.VIDEO_AUTO == layoutType
                || LayoutType.FOCUS_AUTO == layoutType
                || LayoutType.FULL_SCREEN == layoutType;
    }
}
