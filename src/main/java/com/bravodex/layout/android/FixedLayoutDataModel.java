/*
 * Keeps the fixed-layout state of a meeting screen: ordinary video windows, priority windows
 * placed ahead of them, polling windows appended after them, share tabs, the active tab, the
 * current page and any full-screen choice. Event callbacks change this state under the object's
 * monitor. syncLayout then takes one of two paths. When the local user is main speaker or
 * broadcaster and the call is local, it broadcasts the layout as data blocks through the layout
 * model. Otherwise it measures the current page and publishes it only if it differs from the last
 * published page. A full-screen lock taken from the room state overrides paging and yields a
 * one-window page.
 */
package com.bravodex.layout.android;

import android.os.Handler;
import android.os.Looper;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 管理固定布局模式数据.
 */
class FixedLayoutDataModel extends AbsLayoutModel {
    public static final String TAG = "LayoutManagerFixed";

    /**
     * Set from the room state's full data block. It can be true while lockedFullScreenWnd is null
     * when no window matched; notifyLayoutChanged then falls back to normal paging.
     */
    private boolean lockedFullScreen = false;
    private VideoInfo lockedFullScreenWnd;

    /**
     * layoutMode and splitStyle mirror the last room state; together they derive layoutType.
     */
    private int layoutMode = com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT.getValue();
    private RoomWndState.SplitStyle splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_AUTO;

    /**
     * Replaced and sorted by position when a host exists in onLayoutChanged. Windows opened later
     * are appended at the end without re-sorting.
     */
    private final List<VideoInfo> windows = new ArrayList<>(64);
    /**
     * List order fixes each tab's pos in getShareDataBlock.
     */
    private final List<BaseShareBean> shareTabs = new ArrayList<>(8);
    /**
     * Window made full screen by a local request, unlike the room-driven lock. resetFullScreenWnd
     * clears it.
     */
    private VideoInfo fullScreenWnd;
    private BaseShareBean activeShareTab;
    /**
     * Last page info returned for publishing, kept so an unchanged page is not sent again.
     */
    private LayoutPageInfo currentLayoutPage;
    /**
     * One-based page index.
     */
    private int currentPage = 1;

    /**
     * Set when a polling window closes, so the next syncLayout is deferred instead of run at once.
     */
    private boolean pollingFlag;
    /**
     * Placed before windows in paging, data blocks and full-screen searches.
     */
    private final List<VideoInfo> priorityWnd = new ArrayList<>(1);
    /**
     * Windows that carry a polling state, kept out of windows and shown after them.
     */
    private final List<VideoInfo> pollingWnd = new ArrayList<>(1);
    /**
     * Pending deferred sync, kept so a later syncLayout can cancel it. mainHandler runs it on the
     * main looper.
     */
    private Runnable syncAction;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Orders windows by ascending position, for example 3,1,2 becomes 1,2,3. Equal positions
     * compare as 0, so the stable Collections.sort keeps their existing order.
     */
    private final Comparator<VideoInfo> comparator = (o1, o2) -> {
        if (o1.getPosition() == o2.getPosition()) {
            return 0;
        } else {
            return o1.getPosition() > o2.getPosition() ? 1 : -1;
        }
    };

	public FixedLayoutDataModel(MeetingContext context, IPublishLayoutAction publishAction, LayoutConfig config) {
        super(context, publishAction, config);
        // Marks the model as fixed mode; onLayoutChanged later overwrites this with the mode it is
        // given.
        this.fixedOrAutoMode = MODE_FIXED;
	}

    @Override
    synchronized int onLayoutTypeChanged(int layoutMode, LayoutType layoutType) {
        // Returns 0 and resets full screen and the page only for MODE_FIXED. Any other mode
        // returns 1 and changes nothing.
        int code = 0;
        if (layoutMode == MODE_FIXED) {
            resetFullScreenWnd();
            this.currentPage = 1;
        } else {
            // 布局模型不正确
            code = 1;
        }
        return code;
    }

    @Override
    synchronized void onLayoutChanged(RoomWndState roomWndState, int layout_style, int fixedOrAutoMode) {
        // A null state leaves every field as it was.
        if (roomWndState == null) {
            return;
        }

        this.fixedOrAutoMode = fixedOrAutoMode;
        resetFullScreenWnd();
        this.layoutMode = roomWndState.layoutMode;
        // splitArea is dereferenced without a check, so the state must carry a split area. Its
        // userData is cast to int to pick the split style.
        this.splitStyle = RoomWndState.SplitStyle.setValue((int) roomWndState.splitArea.userData);
        this.layoutType = FixedLayoutPagingUtils.mapLayoutType(this.layoutMode, this.splitStyle);

        this.currentPage = 1;

        // Without a host the current window list is kept unchanged.
        if(meetingContext.getUserModel().hasHost()){
            this.windows.clear();
            this.windows.addAll(getVideoWnd(roomWndState));
            Collections.sort(this.windows, comparator);
        }

        RoomWndState.DataBlock fullScreenBlock = roomWndState.fullDataBlock;
        // With no full data block the existing lock stays as it was.
        if (fullScreenBlock == null) {
            return;
        }
        // A nonzero dataID names the user to lock full screen; zero cancels the lock.
        if (fullScreenBlock.dataID != 0) {
            // Local full screen and any earlier lock are cleared first, so only the newly named
            // window ends up flagged.
            resetFullScreenWnd();
            if (this.lockedFullScreenWnd != null) {
                this.lockedFullScreenWnd.setFullScreen(false);
                this.lockedFullScreenWnd = null;
            }
            this.lockedFullScreen = true;

            // dataID carries the user id and userData the media id; both must match a window.
            long userId = fullScreenBlock.dataID;
            long userMediaId = fullScreenBlock.userData;
            logI(TAG, "set userId=" + userId + " mediaId=" + userMediaId + " full screen");
            // Priority windows are searched first and the first match wins. If nothing matches in
            // either list, the flag stays true with no window.
            for (VideoInfo wnd : this.priorityWnd) {
                if (wnd.getUserId() == userId && wnd.getMediaId() == userMediaId) {
                    wnd.setFullScreen(true);
                    this.lockedFullScreenWnd = wnd;
                    return;
                }
            }
            for (VideoInfo wnd : this.windows) {
                if (wnd.getUserId() == userId && wnd.getMediaId() == userMediaId) {
                    wnd.setFullScreen(true);
                    this.lockedFullScreenWnd = wnd;
                    break;
                }
            }
        } else {
            // Cancelling clears both the window's flag and the lock.
            logI(TAG, "取消全屏");
            if (lockedFullScreenWnd != null) {
                lockedFullScreenWnd.setFullScreen(false);
            }
            this.lockedFullScreenWnd = null;
            this.lockedFullScreen = false;
        }
    }

    @Override
    synchronized void onMainSpeakerChanged(BaseUser user) {
        if (user == null){
            return;
        }
        if(user.isLocalUser()){
            user.isMainSpeakerDone();
        }
    }

    @Override
    synchronized void onUserAdd(VideoInfo wnd) {

    }

    @Override
    synchronized void onUserRemove(long userId) {
        // 移除关联视窗
        List<VideoInfo> delWnds = new ArrayList<>();
        for (VideoInfo wnd : priorityWnd) {
            if (wnd.getUserId() == userId) {
                delWnds.add(wnd);
            }
        }
        priorityWnd.removeAll(delWnds);
        delWnds.clear();

        for (VideoInfo wnd : windows) {
            if (wnd.getUserId() == userId) {
                delWnds.add(wnd);
            }
        }
        windows.removeAll(delWnds);
        delWnds.clear();

        BaseUser host = meetingContext.getUserModel().getHost();
        // The locked full screen is dropped when the host leaves, or when there is no host at all.
        // Leaving by any other user keeps the lock unless that user owns the locked window.
        if (lockedFullScreenWnd != null && (host == null || host.getUserId() == userId
                || lockedFullScreenWnd.getUserId() == userId)) {
            this.lockedFullScreen = false;
            this.lockedFullScreenWnd = null;
        }
    }

    @Override
    synchronized void onVideoOpen(VideoInfo wnd) {
        if (wnd == null) {
            return;
        }

        // A polling window's receive flag follows only the global receiveVideo setting. contains
        // prevents it being listed twice, and it never enters windows here.
        if (wnd.getPollingState() != null) {
            // 轮询视窗
            wnd.setReceiveVideo(this.receiveVideo);
            if (!this.pollingWnd.contains(wnd)) {
                this.pollingWnd.add(wnd);
            }
            logI(TAG, "polling start:" + wnd.getPollingState());
            return;
        }

        // && binds tighter than ||, so the local user's window always receives. For example,
        // receiveVideo false with a local window gives true. Other windows need global receiving
        // and their media to be done.
        wnd.setReceiveVideo(this.receiveVideo && wnd.getVideoUser().isVideoDone(wnd.getMediaId()) || wnd.isLocalUser());
        // An equal window already listed gets the new data copied into the entry with the same
        // user and media id, so its slot is kept. Otherwise the window is appended.
        if (this.windows.contains(wnd)) {
            for (VideoInfo winItem : windows) {
                if (wnd.getUserId() == winItem.getUserId() && wnd.getMediaId() == winItem.getMediaId()) {
                    wnd.copyTo(winItem);
                    break;
                }
            }
        } else {
            windows.add(wnd);
        }
    }

    @Override
    synchronized void onVideoClose(VideoInfo wnd) {
        if (wnd == null) {
            return;
        }
        // Closing a polling window removes it and sets pollingFlag, which defers the next sync by
        // syncLayout.
        if (wnd.getPollingState() != null) {
            // 轮询视窗
            this.pollingFlag = true;
            this.pollingWnd.remove(wnd);
            logI(TAG, "polling end:" + wnd);
        }
        
        // The ordinary window keeps its slot but stops receiving. When avatar mode is off,
        // getIsShowWindows then leaves it out of the page.
        VideoInfo closedWnd = null;
        for(VideoInfo win : windows) {
            if (win.getUserId() == wnd.getUserId() && win.getMediaId() == wnd.getMediaId()) {
                closedWnd = win;
                break;
            }
        }
        if (closedWnd != null) {
            closedWnd.setReceiveVideo(false);
        }
    }

    @Override
    void onVideoPositionChanged(List<VideoInfo> wnds) {

    }


    @Override
    synchronized void onVideoFullScreen(long userId, int mediaId, boolean isFullScreen) {
        // Any earlier local full screen and every share tab's full screen are cleared first, so a
        // false request only clears. An id with no match leaves nothing full screen.
        resetFullScreenWnd();
        if (!isFullScreen) {
            return;
        }
        for (VideoInfo wnd : priorityWnd) {
            if (wnd.getUserId() == userId && wnd.getMediaId() == mediaId) {
                wnd.setFullScreen(true);
                this.fullScreenWnd = wnd;
                return;
            }
        }
        for (VideoInfo wnd : windows) {
            if (wnd.getUserId() == userId && wnd.getMediaId() == mediaId) {
                wnd.setFullScreen(true);
                this.fullScreenWnd = wnd;
                return;
            }
        }
    }


    @Override
    void onVideoFullScreenStateChanged(VideoInfo wnd) {

    }


    @Override
    synchronized void onShareTabFullScreen(long tabId, boolean isFullScreen) {
        // Only the active tab reacts; any other id is ignored.
        if (this.activeShareTab == null || this.activeShareTab.getId() != tabId) {
            return;
        }
        resetFullScreenWnd();
        // A whiteboard's scale is reset to 0.0f before its full-screen flag is set.
        if (this.activeShareTab instanceof WhiteBoard) {
            ((WhiteBoard)this.activeShareTab).setScale(0.0f);
        }
        this.activeShareTab.setFullScreen(isFullScreen);
    }

    @Override
    public void onVideoPollingStateNotify(VideoPollingState videoPollingState) {

    }

    @Override
    synchronized void onReceiveVideoStateChanged(boolean isReceive) {
        // The flag is stored for later windows, and both lists are recomputed now. Polling windows
        // keep their current flag.
        this.receiveVideo = isReceive;
        this.updateReceiveVideoState(this.priorityWnd, isReceive);
        this.updateReceiveVideoState(this.windows, isReceive);
    }

    @Override
    synchronized void onShareTabAdd(BaseShareBean shareTab) {
    	// No duplicate check is made; shareRemove drops only the first tab with a matching id per
    	// call.
    	shareTabs.add(shareTab);
    }

    private void shareRemove(long tabId) {
    	BaseShareBean removedTab = null;
    	for (BaseShareBean tab : shareTabs) {
			if (tab.getId() == tabId) {
				removedTab = tab;
				break;
			}
		}
    	if (removedTab != null) {
			shareTabs.remove(removedTab);
		}
    }

    @Override
    synchronized void onShareTabActive(BaseShareBean shareTab) {
        // 切换活动卡片
        if (this.activeShareTab != null && this.activeShareTab.isFullScreen()) {
            this.activeShareTab.setFullScreen(false);
        }
        this.activeShareTab = shareTab;
    }

    @Override
    synchronized void onShareTabRemove(BaseShareBean shareTab) {
        // The active tab is cleared only when both type and id match, while removal from shareTabs
        // matches by id alone.
        if (this.activeShareTab != null && this.activeShareTab.getType() == shareTab.getType()
            && this.activeShareTab.getId() == shareTab.getId()) {
            this.activeShareTab.setFullScreen(false);
            this.activeShareTab = null;
        }
        // 关闭关联共享
        shareRemove(shareTab.getId());
    }

    @Override
    synchronized int flipOver(int orientation, int page) {
        // mergeVideoWnd also moves polling windows out of windows, so paging here changes the
        // lists.
        List<VideoInfo> videoWnds = mergeVideoWnd();
        // The page count comes from the layout type, 1 if a tab is active, the priority count, the
        // merged video count and the page size.
        final int pageCnt = FixedLayoutPagingUtils.pageCount(layoutType, this.activeShareTab == null ? 0 : 1,
                priorityWnd.size(), videoWnds.size(), layoutConfig.getPageSize());
        // Returns -1 for a page past the count, 0 when already on it, and the new page otherwise.
        // The new page is only stored; publishing waits for the next measure.
        if (page > pageCnt) {
            logI(TAG, "invalid page number, page count=" + pageCnt + ", page=" + page);
            return -1;
        }
        if (this.currentPage == page) {
            return 0;
        }
        resetFullScreenWnd();
        this.currentPage = page;
        return page;
    }

    @Override
    synchronized void syncLayout(int sharePos, boolean setBackCurPos, boolean isLocal) {
        // With pollingFlag set, the sync runs after 500 milliseconds on the main thread. Each call
        // replaces the pending runnable, so only the latest arguments run. The runnable locks the
        // same monitor as the synchronized methods.
        if (this.pollingFlag) {
            if (this.syncAction != null) {
                this.mainHandler.removeCallbacks(this.syncAction);
                logI(TAG, "remove sync runnable 1");
            }

            this.pollingFlag = false;
            this.syncAction = () -> {
                logI(TAG, "do sync runnable");
                synchronized (FixedLayoutDataModel.this) {
                    realSyncLayout(sharePos, setBackCurPos, isLocal);
                }
            };
            logI(TAG, "post delay sync runnable");
            this.mainHandler.postDelayed(this.syncAction, 500);
        } else {
            // A direct sync cancels any deferred one, so the deferred sync cannot later overwrite
            // this result.
            if (this.syncAction != null) {
                this.mainHandler.removeCallbacks(this.syncAction);
                this.syncAction = null;
                logI(TAG, "remove sync runnable 2");
            }

            realSyncLayout(sharePos, setBackCurPos, isLocal);
        }
    }

    @Override
    void notifyLayoutChanged(int share_pos, boolean in_back) {
        logI(TAG, "notify(UI) layout changed: layoutType=" + this.layoutType + " current Page=" + this.currentPage);
        LayoutPageInfo pageInfo;
        // The lock is used only when both the flag and a window are set. A null page info means
        // nothing changed, and nothing is published.
        if (this.lockedFullScreen && this.lockedFullScreenWnd != null) {
            pageInfo = measureLockedFullScreen(this.lockedFullScreenWnd);
        } else {
            pageInfo = measureChanged(this.currentPage, in_back);
        }
        if (pageInfo != null) {
            publishLayoutAction.publishLayout(pageInfo);
        }
    }

    @Override
    int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    void setRoomWndState() {
        // Computes type and style the same way as a broadcast, but stores them as the local window
        // state together with the avatar flag.
        com.ixrodor.meeting.entities.LayoutType type =
            LayoutTypeUtils.layoutTypeFixed(this.layoutType, shareCount());
        RoomWndState.SplitStyle style = LayoutTypeUtils.splitStyleFixed(this.layoutType, wndCount(), shareCount());

        meetingContext.getLayoutModel().setLocalWndState(type,
            0, style, getShareDataBlock(), getVideoDataBlock(), null, getAvatar());
    }

    @Override
    public void updateLayoutConfigParam(String key, Object value) {
        this.layoutConfig.setParam(key, value);
    }

    private void realSyncLayout(int sharePos, boolean setBackCurPos, boolean isLocal) {
        BaseUser user = meetingContext.getUserModel().getLocalUser();
        // Without a local user nothing is synced.
        if (user == null) {
            return;
        }
    	// Only a local call by a main speaker or broadcaster broadcasts, and that path does not
    	// publish to the UI here. All other cases publish the measured page.
    	if (user.isMainSpeakerDone() || user.isBroadcaster()) {
    		// 主讲人才会广播布局
    		if (isLocal) {
				com.ixrodor.meeting.entities.LayoutType type =
						LayoutTypeUtils.layoutTypeFixed(this.layoutType, shareCount());
				RoomWndState.SplitStyle style = LayoutTypeUtils.splitStyleFixed(this.layoutType, wndCount(), shareCount());
				logI(TAG, "broadcast layout layoutType=" + type + " SplitMode=" + style);
				meetingContext.getLayoutModel().setMeetingLayoutType(type,
						0, style,
						getShareDataBlock(), getVideoDataBlock(), null);
			} else {
                notifyLayoutChanged(sharePos, setBackCurPos);
            }
		} else {
			notifyLayoutChanged(sharePos, setBackCurPos);
		}
	}

    private RoomWndState.DataBlock[] getShareDataBlock() {
    	// One block per tab, in list order, with pos as the index cast to byte. App share, media
    	// share and video tabs use the owner's user id; other tabs use the tab id. userData is
    	// always 0.
    	RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[this.shareTabs.size()];
    	int pos = 0;
    	for (BaseShareBean shareTab : shareTabs) {
    		RoomWndState.DataBlock block = new RoomWndState.DataBlock();
    		block.pos = (byte) pos;
    		if (shareTab.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE
    				|| shareTab.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE
					|| shareTab.getType() == RoomWndState.DataType.DATA_TYPE_VIDEO) {
    			block.dataID = shareTab.getUserId();
			} else {
				block.dataID = shareTab.getId();
			}
    		block.userData = 0;
    		block.dataType = shareTab.getType().getValue();
    		blocks[pos++] = block;
    	}
    	return blocks;
    }

    public List<VideoInfo> getIsShowWindows(boolean isReceiveVideo) {
        // With false, a new list holds only receiving windows. With true, the model's own list is
        // returned, so changes to it change the model.
        if (!isReceiveVideo) {
            List<VideoInfo> list = new ArrayList<>();
            for (VideoInfo window : this.windows) {
                if (window.isReceiveVideo()) {
                    list.add(window);
                }
            }
            return list;
        } else {
            return this.windows;
        }
    }

    private RoomWndState.DataBlock[] getVideoDataBlock() {
        // Priority windows come first and pos runs on across both lists, so 1 priority and 2 other
        // windows give pos 0, 1, 2. Polling windows get no block.
        int size = this.windows.size() + this.priorityWnd.size();
    	RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[size];
    	int pos = 0;
        // 先绑定优先视窗
        for (VideoInfo window : this.priorityWnd) {
            RoomWndState.DataBlock block = new RoomWndState.DataBlock();
            block.pos = (byte) pos;
            block.dataID = window.getUserId();
            block.userData = window.getMediaId();
            if (window.isReceiveVideo()) {
                block.dataType = VideoInfo.OPEN;
            } else {
                block.dataType = VideoInfo.CLOSE;
            }
            blocks[pos++] = block;
        }
        // 绑定其它视窗
    	for (VideoInfo window : this.windows) {
    		RoomWndState.DataBlock block = new RoomWndState.DataBlock();
    		block.pos = (byte) pos;
    		block.dataID = window.getUserId();
    		block.userData = window.getMediaId();
    		if (window.isReceiveVideo()) {
                block.dataType = VideoInfo.OPEN;
            } else {
                block.dataType = VideoInfo.CLOSE;
            }
    		blocks[pos++] = block;
    	}
    	return blocks;
    }

    private LayoutPageInfo measureChanged(int page, boolean backCurPage) {
        // 校验页码
        int shareCount = this.activeShareTab == null ? 0 : 1;
        int priorityCount = this.priorityWnd.size();
        List<VideoInfo> videoWnds = mergeVideoWnd();
        int pageCnt = FixedLayoutPagingUtils.pageCount(layoutType, shareCount, priorityCount,
            videoWnds.size(), layoutConfig.getPageSize());
        if (page > pageCnt) {
            if (pageCnt < 1) {
                return null;
            }
            page = pageCnt;
        }
        this.currentPage = page;

        BaseShareBean shareTab = FixedLayoutPagingUtils.getShareTab(this.layoutType,
            this.currentPage, this.activeShareTab);
        List<VideoInfo> wnds = FixedLayoutPagingUtils.getPageWnd(this.layoutType,
            this.currentPage, this.priorityWnd, videoWnds, layoutConfig.getPageSize());

        LayoutPageInfo pageInfo = new LayoutPageInfo(this.layoutType, this.currentPage, pageCnt,
            cloneShareBean(shareTab), cloneWnd(wnds), wndCount(), shareCount(),
            calFullScreenPos(wnds, shareTab), this.currentPage == 1, getAvatar(), getMotivation());
        // 页面信息未变化且不强制刷新时，不通知界面
        if (this.currentLayoutPage == null) {
            this.currentLayoutPage = pageInfo;
            return pageInfo;
        } else {
            if (isPageChanged(this.currentLayoutPage, pageInfo) || backCurPage) { // 强制刷新
                this.currentLayoutPage = pageInfo;
                return pageInfo;
            } else {
                logI(TAG, "page info not changed, will not notify UI");
                return null;
            }
        }
    }

    private LayoutPageInfo measureLockedFullScreen(VideoInfo wnd) {
        // Forces a single page of type VIDEO_1 holding only the locked window with no share tab.
        // Unlike measureChanged, it has no forced refresh.
        this.currentPage = 1;
        List<VideoInfo> wnds = new ArrayList<>();
        wnds.add(wnd);
        LayoutPageInfo pageInfo = new LayoutPageInfo(LayoutType.VIDEO_1, this.currentPage, 1,
            null, cloneWnd(wnds), wndCount(), shareCount(), calFullScreenPos(wnds, null),
            true, getAvatar(), getMotivation());

        if (this.currentLayoutPage == null) {
            this.currentLayoutPage = pageInfo;
            return pageInfo;
        } else {
            if (isPageChanged(this.currentLayoutPage, pageInfo)) {
                this.currentLayoutPage = pageInfo;
                return pageInfo;
            } else {
                logI(TAG, "page info not changed, will not notify UI");
                return null;
            }
        }
    }

    private List<VideoInfo> mergeVideoWnd() {
        // Without polling, only the shown ordinary windows are returned.
        if (this.pollingWnd.isEmpty()) {
            return getIsShowWindows(getAvatar());
        }
        // 删除用户已不存在的轮询视频
        List<VideoInfo> wnds = new ArrayList<>();
        for (VideoInfo wnd : this.pollingWnd) {
            BaseUser u = this.meetingContext.getUserModel().getUser(wnd.getUserId());
            if (u == null) {
                wnds.add(wnd);
            }
        }
        this.pollingWnd.removeAll(wnds);

        // 当正在轮询时，轮询视窗会单独显示，因此将其从窗口列表中移除
        wnds.clear();
        // Entries equal to a polling window are removed from windows itself, not just from the
        // result. For example, windows A,B,C with polling B give A,C,B.
        for (VideoInfo wnd : this.pollingWnd) {
            for (VideoInfo viewWnd : this.windows) {
                if (wnd.equals(viewWnd)) {
                    wnds.add(viewWnd);
                }
            }
        }
        this.windows.removeAll(wnds);

        // 普通视窗在前，轮询视窗追加在后
        List<VideoInfo> showWindows = getIsShowWindows(getAvatar());
        List<VideoInfo> allVideo = new ArrayList<>(showWindows.size() + this.pollingWnd.size());
        allVideo.addAll(showWindows);
        allVideo.addAll(this.pollingWnd);
        return allVideo;
    }

    private int wndCount() {
        // Counts priority windows plus shown ordinary windows, plus one.
        return priorityWnd.size() + getIsShowWindows(getAvatar()).size() + 1;
    }

    private int shareCount() {
        return shareTabs.size();
    }

    private BaseShareBean getActiveShareBean(RoomWndState roomWndState) {
        // Finds the tab-area block whose pos equals the area's userData and looks up the share
        // bean by that block's dataID. It returns null when the area, its block list or a matching
        // block is missing.
        if (roomWndState.tabArea == null) {
            return null;
        }
        RoomWndState.AreaData areaData = roomWndState.tabArea;
        if (areaData.dataBlockList == null || areaData.dataBlockList.length == 0) {
            return null;
        }
        RoomWndState.DataBlock targetBlock = null;
        long pos = areaData.userData;
        for (RoomWndState.DataBlock dataBlock : areaData.dataBlockList) {
            if (dataBlock.pos == pos) {
                targetBlock = dataBlock;
                break;
            }
        }
        if (targetBlock == null) {
            return null;
        }
        long dataId = targetBlock.dataID;
        return this.meetingContext.getShareModel().getShareBean(dataId);
    }

    private List<VideoInfo> getVideoWnd(RoomWndState roomWndState) {
        List<VideoInfo> videoInfoList = new ArrayList<>();
        RoomWndState.AreaData splitArea = roomWndState.splitArea;
        if (splitArea != null && splitArea.dataBlockList != null) {
            // Blocks whose user cannot be found are skipped. A window equal to one already
            // collected is dropped, so the first occurrence keeps its position.
            for (RoomWndState.DataBlock dataBlock : splitArea.dataBlockList) {
                BaseUser u = meetingContext.getUserModel().getUser(dataBlock.dataID);
                if (u == null) {
                    continue;
                }
                meetingContext.getVideoModel().isEnabledPreview();
                u.isLocalUser();
                VideoInfo videoInfo = createVideoInfo(u, dataBlock.userData, dataBlock.pos);
                if(!videoInfoList.contains(videoInfo)){
                    videoInfoList.add(videoInfo);
                }
            }
        }
        return videoInfoList;
    }

    private VideoInfo createVideoInfo(BaseUser user, long mediaId, int pos) {
        VideoInfo wnd = new VideoInfo();
        wnd.setUser(user);
        // The media id is narrowed to a byte.
        wnd.setMediaId((byte)mediaId);
        wnd.setPosition(pos);
        // Here the local user's window receives only when preview is enabled; other windows need
        // global receiving and their media to be done.
        wnd.setReceiveVideo(this.receiveVideo && wnd.getVideoUser().isVideoDone(wnd.getMediaId())
            || wnd.isLocalUser() && this.meetingContext.getVideoModel().isEnabledPreview());
        return wnd;
    }

    /**
     * Returns a one-based slot. It is 1 when the share tab itself is full screen, and 0 when
     * nothing is. A shown tab shifts video slots to start at 2, so a tab that is not full screen
     * followed by windows x and y, with y full screen, gives 3.
     */
    private int calFullScreenPos(List<VideoInfo> videoWnds, BaseShareBean shareTab) {
        int winPos = 1;
        if (shareTab != null && shareTab.isFullScreen()) {
            logI(TAG, "设置共享窗体全屏");
            return winPos;
        }

        if (shareTab != null) {
            winPos = 2;
        }

        for (VideoInfo videoWnd : videoWnds) {
            if (videoWnd.isFullScreen()) {
                logI(TAG, "设置参会人视频窗体全屏:" + winPos  + " 是否有共享：" + shareTab);
                return winPos;
            }
            winPos++;
        }
        return 0;
    }

    private void resetFullScreenWnd() {
        // The locked full-screen window is left untouched; only local full screen and every share
        // tab are cleared.
        if (this.fullScreenWnd != null) {
            this.fullScreenWnd.setFullScreen(false);
            this.fullScreenWnd = null;
        }
        if (this.activeShareTab != null) {
            this.activeShareTab.setFullScreen(false);
        }

        for (BaseShareBean tab : this.shareTabs) {
            if (tab != null) {
                tab.setFullScreen(false);
            }
        }
    }

    private void updateReceiveVideoState(List<VideoInfo> wnds, boolean receive) {
        for (VideoInfo wnd : wnds) {
            // Null entries are skipped.
            if (wnd == null) {
                continue;
            }
            if (receive) {
                // Turning receiving on recomputes each window's flag from its media state. Only
                // turning it off forces every window to false.
                wnd.setReceiveVideo(wnd.getVideoUser().isVideoDone(wnd.getMediaId()) || wnd.isLocalUser());
            } else {
                wnd.setReceiveVideo(false);
            }
        }
    }

    private void logI(String tag, String msg) {
        // Passes 0 as the third argument of the three-argument logger.
        logI(tag, msg, 0);
    }


}
