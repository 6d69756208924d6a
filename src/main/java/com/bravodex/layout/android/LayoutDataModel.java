/*
 * Keeps the Android-side picture of a meeting's windows and turns it into paged layouts. It tracks
 * remote windows that show video, remote windows shown as avatars, the share tabs with the active
 * one, and the local user's window. Window, video, speaker and share events change these lists and
 * then call updateLayout. When the local user is the broadcaster, or is unknown, updateLayout
 * pushes a meeting-wide layout to the layout model. Otherwise it recomputes the current page
 * through measureChanged, which notifies listeners only when the page content differs from the
 * last one computed. The constructor registers this object with the layout model so it can call
 * changeLayout and setRoomWndState; most mutators are synchronized on this instance.
 */
package com.bravodex.layout.android;

import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.modules.MeetingLayoutModel;
import com.bravodex.layout.AbsLayoutDataModel;
import com.bravodex.layout.LayoutBuilder;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Deprecated
public class LayoutDataModel extends AbsLayoutDataModel implements MeetingLayoutModel.RoomWndStateInterface{

    /**
     * Remote windows shown in the video area. Index 0 is the main-speaker slot:
     * mainSpeakerChanged, addWindow and closeVideo put the main speaker there even when it has no
     * video, so order matters for paging.
     */
    private final List<VideoInfo> videoWnds = new LinkedList<>();

    /**
     * Remote windows without received video. Together with videoWnds it makes up wndCount; the
     * local window is in neither list.
     */
    private final List<VideoInfo> avatarWnds = new LinkedList<>();

    /**
     * Share tabs keyed by share id, so adding the same id again replaces the entry. HashMap order,
     * not insertion order, sets each block's pos in getShareDataBlock.
     */
    private final Map<Long, BaseShareBean> shareTabs = new HashMap<>(8);

    /**
     * The tab drawn in the share area, or null. activeShareTab and removeShareTab set or clear it
     * separately from shareTabs.
     */
    private BaseShareBean activeShareTab;

    /**
     * Last page description computed by measureChanged; used to skip notifying listeners when
     * nothing visible changed.
     */
    private LayoutPageInfo currentLayoutPage;

    /**
     * One-based page index; it falls back to 1 whenever the layout type or active share changes.
     */
    private volatile int currentPage = 1;

    /**
     * The single remote or local window currently marked full screen, or null; setVideoFullScreen
     * clears the old one before marking a new one.
     */
    private VideoInfo fullScreenWnd;

    private RoomWndState roomWndState;

    /**
     * Registration only happens when both the context and its layout model exist; otherwise the
     * layout model never calls changeLayout or setRoomWndState on this object.
     */
    public LayoutDataModel(MeetingContext context) {
        super(context);
        if (meetingContext != null && meetingContext.getLayoutModel() != null) {
            meetingContext.getLayoutModel().setRoomWndStateInterface(this);
        }
    }

    @Override
    public synchronized int setLayoutType(final LayoutType layoutInfo) {
        if (this.layoutType == layoutInfo) {
            return -1;
        }
        currentPage = 1;
        resetFullScreenWnd();
        //更新布局
        updateLayout(layoutInfo);
        return 0;
    }

    @Override
    public synchronized int setVideoFullScreen(long userId, int videoType, boolean bFullScreen) {
        if (!bFullScreen) {
            if (fullScreenWnd != null) {
                fullScreenWnd.setFullScreen(false);
                fullScreenWnd = null;
            }
            // Remeasures even when nothing was full screen; isLayoutPageInfoChanged suppresses the
            // notification if the page is unchanged.
            measureChanged(currentPage);
            return 0;
        }
        if (fullScreenWnd != null) {
            fullScreenWnd.setFullScreen(false);
            fullScreenWnd = null;
        }
        if (meetingContext.getUserModel().getLocalUser().getUserId() == userId) {
            this.localVideoInfo.setFullScreen(true);
            fullScreenWnd = this.localVideoInfo;
            measureChanged(currentPage);
            return 0;
        }
        for (VideoInfo wnd : videoWnds) {
            if (wnd.getUserId() == userId && wnd.getMediaId() == videoType) {
                wnd.setFullScreen(true);
                fullScreenWnd = wnd;
                measureChanged(currentPage);
                return 0;
            }
        }
        Logger.debug("LayoutManager", "setVideoFullScreen : no such attendee or video!");
        return -1;
    }

    @Override
    public int setShareTabFullScreen(long shareId, boolean fullScreen) {
        if (this.activeShareTab == null || this.activeShareTab.getId() != shareId) {
            return -1;
        }
        if (fullScreen) {
            if (fullScreenWnd != null) {
                fullScreenWnd.setFullScreen(false);
                fullScreenWnd = null;
            }
        }
        if (this.activeShareTab instanceof WhiteBoard) {
            ((WhiteBoard) this.activeShareTab).setScale(.0f);
        }
        this.activeShareTab.setFullScreen(fullScreen);
        measureChanged(currentPage);
        return 0;
    }

    @Override
    public synchronized void changeLayout(final RoomWndState roomWndState, final int pageIndex) {
        if (roomWndState == null) {
            return;
        }
        resetFullScreenWnd();
        final LayoutType type = LayoutTypeUtils.mapForAndroid(roomWndState);
        Logger.debug("LayoutManager", "new LayoutType=" + type + " current=" + this.layoutType);
        if (layoutType != type) {
            currentPage = 1;
            layoutType = type;
            Logger.debug("LayoutManager", "changing to new layout type: " + type);
        }
        measureChanged(currentPage);
    }

    @Override
    public synchronized void mainSpeakerChanged(BaseUser user) {
        if (user == null || user.isLocalUser()) {
            return;
        }
        if (user.isMainSpeakerDone()) {
            if (!videoWnds.isEmpty()) {
                VideoInfo mainSpeaker = videoWnds.get(0);
                // Example: speaker A (avatar, promoted earlier) sits at index 0 and B becomes
                // speaker; A returns to the end of avatarWnds and B's window takes index 0.
                if (!mainSpeaker.isReceiveVideo()) {
                    videoWnds.remove(mainSpeaker);
                    avatarWnds.add(mainSpeaker);
                }
            }
            VideoInfo videoInfo = null;
            for (VideoInfo wnd : videoWnds) {
                if (wnd.getVideoUser().getUserId() == user.getUserId()) {
                    videoInfo = wnd;
                    break;
                }
            }
            if (videoInfo == null) {
                for (VideoInfo wnd : avatarWnds) {
                    if (wnd.getVideoUser().getUserId() == user.getUserId()) {
                        videoInfo = wnd;
                        break;
                    }
                }
                if (videoInfo != null) {
                    avatarWnds.remove(videoInfo);
                    videoWnds.add(0, videoInfo);
                }
            } else {
                videoWnds.remove(videoInfo);
                videoWnds.add(0, videoInfo);
            }

        } else {
            // With a host present the current ordering is kept.
            if (meetingContext.getUserModel().getHost() != null) {
                return;
            }
            if (videoWnds.isEmpty()) {
                return;
            }
            VideoInfo mainSpeaker = videoWnds.get(0);
            if (mainSpeaker.isReceiveVideo()) {
                return;
            }
            videoWnds.remove(mainSpeaker);
            avatarWnds.add(0, mainSpeaker);
        }
        updateLayout(layoutType);
    }

    @Override
    public synchronized void addWindow(VideoInfo info) {
        Logger.info("LayoutManager", "addWindow:" + info);
        if (info.isLocalUser()) {
            this.localVideoInfo = info;
            updateLayout(layoutType);
            return;
        }
        if (info.getVideoUser().isMainSpeakerDone()) {
            videoWnds.add(0, info);
            updateLayout(layoutType);
            return;
        }
        if (info.isReceiveVideo()) {
            videoWnds.add(info);
        } else {
            avatarWnds.add(info);
        }
        updateLayout(layoutType);
    }

    @Override
    public synchronized void removeWindow(long userId) {
        List<VideoInfo> cloneWnds = new LinkedList<>();
        for (VideoInfo wnd : videoWnds) {
            if (wnd.getUserId() == userId) {
                cloneWnds.add(wnd);
            }
        }
        for (VideoInfo wnd : avatarWnds) {
            if (wnd.getUserId() == userId) {
                cloneWnds.add(wnd);
            }
        }
        videoWnds.removeAll(cloneWnds);
        avatarWnds.removeAll(cloneWnds);

        // The current page is clamped after removal so it never points past the last page. If the
        // page count is 0, currentPage stays at page 1.
        int total = PagingUtils.pageCount(layoutType, wndCount(), layoutConfig.getPageSize(), shareCount() > 0);
        if (total < currentPage) {
            currentPage = Math.max(total, 1);
        }
        // The full-screen reference is dropped only if it belonged to the removed user.
        if (fullScreenWnd != null) {
            boolean find = false;
            for (VideoInfo wnd : cloneWnds) {
                if (wnd.equals(fullScreenWnd)) {
                    find = true;
                    break;
                }
            }
            if (find) {
                fullScreenWnd = null;
            }
        }
        updateLayout(layoutType);
    }

    @Override
    public synchronized void openVideo(VideoInfo videoInfo) {
        Logger.info("LayoutManager", "openVideo:" + videoInfo);
        if (videoInfo.isLocalUser()) {
            videoInfo.copyTo(getLocalVideoInfo(videoInfo.getVideoUser()));
            localVideoInfo.setReceiveVideo(true);
            updateLayout(layoutType);
            return;
        }
        if (videoInfo.getVideoUser().isMainSpeakerDone()) {
            boolean up = false;
            for (VideoInfo wnd : videoWnds) {
                if (wnd.getUserId() == videoInfo.getUserId() && wnd.getMediaId() == videoInfo.getMediaId()) {
                    wnd.setReceiveVideo(videoInfo.isReceiveVideo());
                    up = true;
                    break;
                }
            }
            // Runs even when the first loop matched, so a matching entry in both lists is updated
            // in each.
            for (VideoInfo wnd : avatarWnds) {
                if (wnd.getUserId() == videoInfo.getUserId() && wnd.getMediaId() == videoInfo.getMediaId()) {
                    wnd.setReceiveVideo(videoInfo.isReceiveVideo());
                    up = true;
                    break;
                }
            }
            if (!up) {
                boolean has = false;
                for (VideoInfo wnd : videoWnds) {
                    if (wnd.getUserId() == videoInfo.getUserId() && !wnd.isReceiveVideo()) {
                        videoInfo.copyTo(wnd);
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    videoWnds.add(videoInfo);
                }
            }
        } else {
            removeAvatarOnVideoOpen(videoInfo);
            if (!videoWnds.contains(videoInfo)) {
                videoWnds.add(videoInfo);
            }
        }
        updateLayout(layoutType);
    }

    @Override
    public synchronized void closeVideo(VideoInfo videoInfo) {
        Logger.info("LayoutManager", "closeVideo:" + videoInfo);
        if (videoInfo.isLocalUser()) {
            videoInfo.copyTo(getLocalVideoInfo(videoInfo.getVideoUser()));
            localVideoInfo.setReceiveVideo(false);
            localVideoInfo.setFullScreen(false);
            updateLayout(layoutType);
            return;
        }
        if (videoInfo.getVideoUser().isMainSpeakerDone()) {
            VideoInfo wnd = null;
            for (VideoInfo info : videoWnds) {
                if (videoInfo.getUserId() == info.getUserId() && videoInfo.getMediaId() == info.getMediaId()) {
                    wnd = info;
                    wnd.setReceiveVideo(false);
                    // Removing while iterating is tolerated here only because the loop breaks
                    // right after.
                    videoWnds.remove(videoInfo);
                    break;
                }
            }
            // The main speaker's window is put back at index 0, now not receiving, when the user
            // has no other video window left and is still in the meeting.
            if (!containUserWnd(videoWnds, videoInfo.getUserId())) {
                if (meetingContext.getUserModel().getUser(videoInfo.getUserId()) != null) {
                    if (wnd != null) {
                        videoWnds.add(0, wnd);
                    }
                }
            }
            updateLayout(layoutType);
            return;
        }
        videoInfo.setReceiveVideo(false);
        boolean success = videoWnds.remove(videoInfo);
        Logger.debug("LayoutManager", "remove video result " + success);

        // An avatar is added only if the user still exists and has no window in either list, so a
        // user with a second video stream gets no avatar.
        if (!containUserWnd(videoWnds, videoInfo.getUserId()) && !containUserWnd(avatarWnds, videoInfo.getUserId())) {
            if (meetingContext.getUserModel().getUser(videoInfo.getUserId()) != null) {
                avatarWnds.add(0, videoInfo);
            }
        }
        updateLayout(layoutType);
    }

    @Override
    public synchronized void setReceiveVideo(boolean receive) {
        for (VideoInfo videoWnd : videoWnds) {
            videoWnd.setReceiveVideo(receive);
        }
        updateLayout(layoutType);
    }

    @Override
    public synchronized int goPage(final int screen, final int pageIndex) {
        // 多屏不发布页码
        if (screen > 1) {
            Logger.warn("LayoutManager", "goPage android app 不处理多屏幕");
            return 0;
        }
        if (pageIndex == currentPage) {
            Logger.warn("LayoutManager", "goPage 页面没有变化");
            return 0;
        }
        final int pageCount = PagingUtils.pageCount(layoutType,
                wndCount(), layoutConfig.getPageSize(), shareCount() > 0);
        if (pageIndex > pageCount) {
            Logger.error("LayoutManager", "页码越界，total=" + pageCount + " request=" + pageIndex);
            return 0;
        }
        currentPage = pageIndex;
        resetFullScreenWnd();
        measureChanged(currentPage);
        return pageIndex;
    }


    @Override
    public synchronized void addShareTab(BaseShareBean shareInfo) {
        Logger.debug("LayoutManager", "addShareTab " + shareInfo.getType());
        shareTabs.put(shareInfo.getId(), shareInfo);
    }

    @Override
    public synchronized void activeShareTab(BaseShareBean shareInfo) {
        if (this.activeShareTab != null && this.activeShareTab.isFullScreen()) {
            this.activeShareTab.setFullScreen(false);
        }
        this.activeShareTab = shareInfo;
        this.layoutType = LayoutTypeUtils.sharesLayoutType(this.layoutType, 1);
        currentPage = 1;
        Logger.debug("LayoutManager", "activeShareTab " + shareInfo.getType());
        updateLayout(layoutType);
    }

    @Override
    public synchronized void removeShareTab(final BaseShareBean removedBean) {
        if (activeShareTab != null && activeShareTab.getType() == removedBean.getType() && activeShareTab.getId() == removedBean.getId()) {
            activeShareTab.setFullScreen(false);
            activeShareTab = null;
        }
        Logger.debug("LayoutManager", "removeShareTab " + removedBean.getType());
        shareTabs.remove(removedBean.getId());

        if (activeShareTab == null) {
            this.layoutType = LayoutTypeUtils.sharesLayoutType(this.layoutType, 0);
            currentPage = 1;
        }
        updateLayout(layoutType);
    }


    /**
     * Matches are collected first and removed afterwards so avatarWnds is not changed while it is
     * being iterated.
     */
    private void removeAvatarOnVideoOpen(VideoInfo videoInfo) {
        List<VideoInfo> avatars = new ArrayList<>();
        for (VideoInfo wndInfo : avatarWnds) {
            if (wndInfo.getUserId() == videoInfo.getUserId()) {
                avatars.add(wndInfo);
            }
        }
        for (VideoInfo avatar : avatars) {
            avatarWnds.remove(avatar);
        }
    }

    /**
     * A broadcaster, or a missing local user, publishes the layout to the whole meeting with share
     * and video blocks and does not store layoutInfo here. Any other user stores the type,
     * resetting to page 1 on a change, and recomputes only its own view.
     */
    private synchronized void updateLayout(LayoutType layoutInfo) {
        BaseUser localUser = meetingContext.getUserModel().getLocalUser();
        if (localUser == null || localUser.isBroadcaster()) {
            final com.ixrodor.meeting.entities.LayoutType type = LayoutTypeUtils.layoutType(layoutInfo, shareCount());
            final RoomWndState.SplitStyle style = LayoutTypeUtils.splitStyle(layoutInfo, wndCount(), shareCount());
            Log.d("LayoutManager", "setMeetingLayoutType LayoutType=" + type + " SplitMode=" + style);
            meetingContext.getLayoutModel().setMeetingLayoutType(type, 1, style
                    , getShareDataBlock(), getVideoDataBlock(layoutInfo), null);
        } else {
            if (this.layoutType != layoutInfo) {
                currentPage = 1;
                this.layoutType = layoutInfo;
            }
            Logger.info("LayoutManager", "update local layout type=" + layoutInfo + " current Page=" + currentPage);
            measureChanged(currentPage);
        }

    }

    /**
     * Uses the user and share models from MeetingModule rather than meetingContext, and always
     * takes page 1 with a fixed page size of 6 instead of layoutConfig's. The local user's
     * dataType follows its isVideoDone flag, other windows follow their receive flag, and pos is
     * the zero-based slot cast to a byte.
     */
    private RoomWndState.DataBlock[] getVideoDataBlock(LayoutType layoutInfo) {
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        final VideoInfo localInfo = getLocalVideoInfo(userModel.getLocalUser());

        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        final List<VideoInfo> videoInfos = PagingUtils.getPageWnds(layoutInfo, shareModel.getActiveShareBean(), videoWnds, avatarWnds, localInfo, 1, 6);

        RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[videoInfos.size()];
        int pos = 0;
        final BaseUser localUser = userModel.getLocalUser();
        for (VideoInfo videoInfo : videoInfos) {
            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            dataBlock.pos = (byte) pos;
            dataBlock.dataID = videoInfo.getUserId();
            dataBlock.userData = 0;
            if (localUser != null && videoInfo.getUserId() == localUser.getUserId()) {
                dataBlock.dataType = localUser.isVideoDone() ? 6 : 8;
            } else {
                dataBlock.dataType = videoInfo.isReceiveVideo() ? 6 : 8;
            }
            blocks[pos] = dataBlock;
            pos++;
        }
        return blocks;
    }

    /**
     * One block per share tab, with dataType taken from the tab type's value.
     */
    private RoomWndState.DataBlock[] getShareDataBlock() {
        final RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[shareTabs.size()];
        int pos = 0;
        for (Map.Entry<Long, BaseShareBean> entry : shareTabs.entrySet()) {
            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            dataBlock.pos = (byte) pos;
            dataBlock.dataID = entry.getValue().getId();
            dataBlock.userData = 0;
            dataBlock.dataType = entry.getValue().getType().getValue();
            blocks[pos] = dataBlock;
            pos++;
        }
        return blocks;
    }

    /**
     * Rejects pages past pageCount without changing anything. currentPage is stored before the
     * change check, so it updates even when no notification goes out. The video count includes the
     * local window (wndCount + 1). Returns the page when listeners were notified, else 0.
     */
    private synchronized int measureChanged(int page) {
        final int pageCount = PagingUtils.pageCount(layoutType,
                wndCount(), layoutConfig.getPageSize(), shareCount() > 0);
        if (page > pageCount) {
            Log.w("LayoutManager", "invalid page number");
            return 0;
        }
        currentPage = page;
        // The share appears only on page 1 and not in a video-auto layout; on page 2 shareBean is
        // null, so calFullScreenPos counts from position 1.
        final BaseShareBean shareBean = page > 1 || LayoutTypeUtils.isVideoAuto(layoutType) ? null : activeShareTab;

        List<VideoInfo> pageWnds = PagingUtils.getPageWnds(layoutType, activeShareTab, videoWnds, avatarWnds, getLocalVideoInfo(meetingContext.getUserModel().getLocalUser()), page, layoutConfig.getPageSize());
        final LayoutPageInfo layoutPageInfo = new LayoutPageInfo(layoutType, currentPage, pageCount, shareBean,
                PagingUtils.cloneWnd(pageWnds), wndCount() + 1, shareCount(), calFullScreenPos(pageWnds, shareBean), false);
        if (!isLayoutPageInfoChanged(layoutPageInfo)) {
            return 0;
        }

        final LayoutBuilder builder = new LayoutBuilder(layoutType, false);
        builder.videoCount(wndCount() + 1)
                .pages(pageCount, currentPage)
                .shareCount(shareCount())
                .pageInfo(pageWnds, shareBean)
                .fullScreenPos(layoutPageInfo.getFullScreenPos());
        final byte[] layoutBytes = builder.build().toByteArray();
        notifyLayoutChanged(notifies, layoutBytes, layoutBytes.length);
        printLayout(pageCount, pageWnds.size());
        return currentPage;
    }

    private boolean isLayoutPageInfoChanged(final LayoutPageInfo layoutPageInfo) {
        // On the first call the new info is compared with itself; the newest info is always kept
        // for the next comparison.
        if (currentLayoutPage == null) {
            this.currentLayoutPage = layoutPageInfo;
        }
        if (PagingUtils.pageInfoChanged(currentLayoutPage, layoutPageInfo)) {
            this.currentLayoutPage = layoutPageInfo;
            return true;
        }
        currentLayoutPage = layoutPageInfo;
        return false;
    }

    @Override
    public void setRoomWndState() {
        final com.ixrodor.meeting.entities.LayoutType type = LayoutTypeUtils.layoutType(layoutType, shareCount());
        final RoomWndState.SplitStyle style = LayoutTypeUtils.splitStyle(layoutType, wndCount(), shareCount());
        meetingContext.getLayoutModel().setLocalWndState(type, 1, style
                , getShareDataBlock(), getVideoDataBlock(layoutType), null);
    }

    @Override
    public void changeVideoPosition(List<VideoInfo> videoList) {
    }

    @Override
    public void changeVideoFullScreenState(VideoInfo videoInfo) {

    }

    /**
     * Remote windows only; callers add 1 when the local window must be counted.
     */
    private int wndCount() {
        return videoWnds.size() + avatarWnds.size();
    }

    private int shareCount() {
        return shareTabs.size();
    }

    /**
     * Returns the one-based slot of the full-screen window, or 0 if none. The share takes slot 1
     * when present. Example: a share that is not full screen and a full-screen second page window
     * give pos 1 + 1 for the share + 1 for the first window = 3.
     */
    private int calFullScreenPos(List<VideoInfo> pageWnds, BaseShareBean shareBean) {
        int pos = 1;
        if (shareBean != null && shareBean.isFullScreen()) {
            Logger.debug("LayoutManager", "设置共享窗体全屏");
            return pos;
        }

        if (shareBean != null) {
            // 有共享需占据一个屏幕
            pos++;
        }
        for (VideoInfo pageWnd : pageWnds) {
            if (pageWnd.isFullScreen()) {
                Logger.debug("LayoutManager", "设置参会人视频窗体全屏:" + pos
                        + " 是否有共享：" + shareBean);
                return pos;
            }
            pos++;
        }
        return 0;
    }

    private boolean containUserWnd(List<VideoInfo> wnds, long userId) {
        for (VideoInfo wnd : wnds) {
            if (wnd.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears both kinds of full screen; unlike setShareTabFullScreen it leaves a whiteboard's
     * scale alone.
     */
    private void resetFullScreenWnd() {
        if (fullScreenWnd != null) {
            fullScreenWnd.setFullScreen(false);
            fullScreenWnd = null;
        }
        if (activeShareTab != null) {
            activeShareTab.setFullScreen(false);
        }
    }

    /**
     * Logs a one-line summary after each notification, with the split style recomputed from
     * current counts.
     */
    private void printLayout(int totalPage, int pageInfoSize) {
        final RoomWndState.SplitStyle style = LayoutTypeUtils.splitStyle(layoutType, wndCount(), shareCount());
        Logger.info("LayoutManager", "layout{layoutType=" + layoutType + ",windows=" + wndCount()
                + ",totalPage=" + totalPage + ",currentPage=" + currentPage
                + ",shareBeans=" + shareCount()
                + ",splitStyle=" + style + ",pageInfo=" + pageInfoSize
                + "}");
    }
}
