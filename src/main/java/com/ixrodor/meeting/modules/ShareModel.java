/*
 * Keeps the meeting's ordered list of open shares (whiteboards, app/VNC shares, media shares and
 * votes), tracks which one is active, and routes open, receive, stop and close work to the
 * whiteboard, media, screen, VNC and document sub-models it owns. Remote user-state updates and
 * vote callbacks add, refresh or replace beans and start or stop receiving, while local close
 * requests go through closeShare, which checks role permissions, closes the underlying share and
 * then removes the bean, activating a neighbour. shareBeans is a copy-on-write list and
 * activeShare is changed inside methods synchronized on this model. Listener callbacks are
 * deferred with postRunnable and run under the listeners lock. initRelatedModel must run before
 * anything that broadcasts the tab layout or switches layout, because layoutModel is only set
 * there.
 */
package com.ixrodor.meeting.modules;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.entities.VoteShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareModel extends ModelBase implements IShareModelInner {

    private static final String TAG = "IShareModel";
    /**
     * 共享列表，对同一共享的修改操作需同步，以保证数据的准确性
     */
    private final CopyOnWriteArrayList<BaseShareBean> shareBeans = new CopyOnWriteArrayList<>();
    /**
     * Plain ArrayList guarded by synchronizing on the list itself in addListener, removeListener
     * and every notify method; the isEmpty checks in the dispatch and post helpers read it without
     * that lock.
     */
    private final ArrayList<ShareModelListener> listeners = new ArrayList<>();

    /**
     * 当前处于激活状态的共享对象，对同一共享的修改操作需同步，以保证数据的准确性
     */
    private BaseShareBean activeShare;
    /**
     * Starts at 5 and is replaced as-is by setWhiteboardNumLimit, with no range check.
     */
    private int whiteboardNumLimit = 5;

    /**
     * Sub-models are created together with this object and receive initRelatedModel, init and
     * release from the matching methods here.
     */
    private final WhiteBoardModel whiteBoardModel = new WhiteBoardModel();
    private final MediaShareModel mediaShareModel = new MediaShareModel();
    private final ScreenShareModel screenShareModel = new ScreenShareModel();
    private final VncShareModel vncShareModel = new VncShareModel();
    private final DocManager docManager = new DocManager();

    /**
     * Dereferenced by closeShareTab, switchShareTab and showCultivateLayout, so those need
     * initRelatedModel to have run first.
     */
    private IMeetingLayoutModelInner layoutModel;

    @Override
    public void initRelatedModel() {
        // Looked up before the sub-models are wired, so layoutModel is already set while their
        // initRelatedModel calls run.
        layoutModel = getProxy().queryInterface("LAYOUT_MODEL");

        whiteBoardModel.initRelatedModel();
        mediaShareModel.initRelatedModel();
        screenShareModel.initRelatedModel();
        vncShareModel.initRelatedModel();
        docManager.initRelatedModel();
    }

    @Override
    public void init() {
        // Sub-models are initialised in the same order in which initRelatedModel wired them.
        whiteBoardModel.init();
        mediaShareModel.init();
        screenShareModel.init();
        vncShareModel.init();
        docManager.init();
    }

    @Override
    public void release() {
        // 关闭本地用户的所有共享
        closeShareTabByUser(getLocalUser().getUserId());

        // Sub-models are released after the local shares are closed; the order here puts VNC
        // before screen sharing, unlike init.
        whiteBoardModel.release();
        mediaShareModel.release();
        vncShareModel.release();
        screenShareModel.release();
        docManager.release();

        // The listener list and share list are emptied without onShareTabChanged or onNoSharing
        // being sent, and activeShare is not reset here.
        listeners.clear();
        shareBeans.clear();
    }

    /**
     * 功能：打开服务器上的白板文件
     */
    @Override
    public void openServerWb(WbFileListItem nativePwbFile, WbCreateListener wbCreateListener) {
        // Pure delegation to WhiteBoardModel; nothing is added to shareBeans in this class by any
        // of the three open methods.
        whiteBoardModel.openServerWb(nativePwbFile, wbCreateListener);
    }

    /**
     * 功能：打开空白白板
     */
    @Override
    public void openEmptyWb(String fileGuid, WbCreateListener wbCreateListener) {
        whiteBoardModel.openEmptyWb(fileGuid, wbCreateListener);
    }

    /**
     * 功能：打开本地文件进行白板演示
     */
    @Override
    public void openLocalWb(String path, WbCreateListener wbCreateListener) {
        whiteBoardModel.openLocalWb(path, wbCreateListener);
    }

    @Override
    public void onSessionStateChanged(SessionState state) {

        // In this class the VNC share is always looked up under the fixed id 2. On reconnect its
        // receive state is reset, and the value passed is null when no VNC share is open.
        if (state == SessionState.RECONNECTED) {
            // 重连后重置Vnc共享的接收状态
            VncShareBean vncBean = (VncShareBean) getShareBean(2L);
            vncShareModel.resetReceive(vncBean);
        }
    }

    @Override
    public String getWhiteBoardFolderPath() {
        // The folder path is static on WhiteBoardModel, so it is shared by every ShareModel
        // instance and survives release.
        return WhiteBoardModel.getWhiteBoardFolderPath();
    }

    @Override
    public void setWhiteBoardFolderPath(String path) {
        WhiteBoardModel.setWhiteBoardFolderPath(path);
    }

    @Override
    public void setWhiteboardNumLimit(int numLimit) {
        whiteboardNumLimit = numLimit;
    }

    @Override
    public <T extends IShareDocManager> T getShareDocManager() {
        // Unchecked cast: the caller's T must be a type DocManager really implements, otherwise a
        // ClassCastException surfaces at the caller's assignment.
        return (T) docManager;
    }

    @Override
    public <T extends IWhiteBoardOperation> T getWhiteBoardOperation() {
        return (T) whiteBoardModel.getWhiteBoardOperation();
    }

    /**
     * 设置 SurfaceView 用来渲染视频流
     */
    @Override
    public void setMediaSurface(SurfaceView surfaceView) {
        mediaShareModel.setSurface(surfaceView);
    }

    /**
     * 设置Vnc共享SurfaceView
     */
    @Override
    public void setVncSurface(SurfaceView surfaceView) {
        vncShareModel.setSurface(surfaceView);
    }

    /**
     * 改变Vnc共享的surfaceView
     */
    @Override
    public void changeVncSurface(SurfaceView surfaceView) {
        // Unlike setVncSurface, this bypasses VncShareModel and rebinds the view directly on the
        // VncViewMP singleton.
        VncViewMP.getInstance().setView(surfaceView);
    }

    @Override
    public void changeMediaSurface(SurfaceView surfaceView) {
    }


    /**
     * 开启或停止接收应用共享和音视频共享的视频
     */
    @Override
    public synchronized void setReceiveVideo(boolean receive) {
        // Only app shares and media shares are touched: each one is set to state 13, listeners are
        // told, and then its video is restarted. Whiteboards and votes are skipped. The model
        // monitor keeps these changes from interleaving with activation or removal.
        if (receive) {
            for (BaseShareBean shareBean : shareBeans) {
                if (shareBean.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                    shareBean.setState(13);
                    postVncReceivingState((VncShareBean) shareBean, 13);
                    vncShareModel.startVideo((VncShareBean) shareBean);
                } else if (shareBean.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                    shareBean.setState(13);
                    postMediaReceivingStatus((MediaShareBean) shareBean, 13);
                    mediaShareModel.startVideo((MediaShareBean) shareBean);
                }
            }
        } else {
            // Mirrors the start branch with state 15 and stopVideo. The APPSHARE cast covers both
            // received VNC beans and a locally sent one.
            for (BaseShareBean shareBean : shareBeans) {
                if (shareBean.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                    shareBean.setState(15);
                    postVncReceivingState((VncShareBean) shareBean, 15);
                    vncShareModel.stopVideo((VncShareBean) shareBean);
                } else if (shareBean.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                    shareBean.setState(15);
                    postMediaReceivingStatus((MediaShareBean) shareBean, 15);
                    mediaShareModel.stopVideo((MediaShareBean) shareBean);
                }
            }
        }
    }

    /**
     * update mediaShare State
     */
    @Override
    public void updateMediaShareState(BaseUser user) {
        // A null user is ignored, and only remote users drive receiving, so the local user's own
        // media share state changes nothing here. The received media share is looked up under the
        // fixed id 1.
        if (null == user) {
            return;
        }

        if (!user.isLocalUser()) {
            MediaShareBean receivingShare = (MediaShareBean) getShareBean(1L);
            byte state = user.getRoomUserInfo().mediaShareState;
            // A state of 0 stops the share only when the bean belongs to this user, so a 0 from
            // someone whose share is not being shown changes nothing.
            if (state == 0) {
                if (receivingShare != null && receivingShare.getUserId() == user.getUserId()) {
                    Log.i(TAG, "Stop receiving media share");
                    stopShareById(1L);
                }
            } else {
                if (receivingShare != null) {
                    // The bean shows another user's share, so it must close first. closeShare's
                    // permission check applies, giving -2 without CLOSE_OTHERS_MEDIASHARE when it
                    // is not ours, and any non-zero result means the new user's share is not
                    // shown.
                    if (receivingShare.getUserId() != user.getUserId()) {
                        // 正在播放其它用户的共享
                        if (closeShareTab(receivingShare.getId()) != 0) {
                            return;
                        }
                        receivingShare = addMediaShare(user, true);
                    } else {
                        // Same owner: ids and status are refreshed in place, so receiving
                        // continues on the existing bean instead of creating a new tab.
                        receivingShare.setUserId(user.getUserId());
                        receivingShare.setAudioId(user.getRoomUserInfo().audioShareID);
                        receivingShare.setVideoId(user.getRoomUserInfo().videoShareID);
                        receivingShare.setShareStatus(user.getRoomUserInfo().mediaShareState);
                    }
                } else {
                    receivingShare = addMediaShare(user, true);
                }

                // State 1: if neither audio nor video is active yet, receiving starts; otherwise
                // the bean moves to state 14 and listeners are told. A config that forbids
                // receiving video then sets state 15, which is posted after the earlier event.
                if (state == 1) {
                    Log.i(TAG, "Pause receiving media share");
                    if (!receivingShare.isAudioActive() && !receivingShare.isVideoActive()) {
                        mediaShareModel.startReceive(receivingShare);
                    } else {
                        receivingShare.setState(14);
                        postMediaReceivingStatus(receivingShare, 14);
                    }

                    // 不允许收发视频
                    if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
                        receivingShare.setState(15);
                        postMediaReceivingStatus(receivingShare, 15);
                    }
                } else if (state == 2) {
                    Log.i(TAG, "start media share");
                    mediaShareModel.startReceive(receivingShare);
                }
            }
        }
    }

    @Override
    public void updateVncShareAudioState(BaseUser user) {
        // Applies only to a remote user who owns the current VNC share (id 2). A vncAudioId of -1
        // or 0 stops VNC audio; any other value is stored on the bean and starts audio.
        if (null == user) {
            return;
        }

        if (!user.isLocalUser()) {
            VncShareBean vncBean = (VncShareBean) getShareBean(2L);
            if (null == vncBean) {
                return;
            }

            if (vncBean.getUserId() != user.getUserId()) {
                return;
            }

            byte audioId = user.getRoomUserInfo().vncAudioId;
            if (audioId != -1 && audioId != 0) {
                vncBean.setAudioId(audioId);
                vncShareModel.startAudio(vncBean);
            } else {
                vncShareModel.stopAudio(vncBean);
            }
        }
    }

    /**
     * update vncshareState state
     */
    @Override
    public void updateVncShareState(BaseUser user) {
        // Unlike updateMediaShareState there is no local-user check, so the local user's vncState
        // goes through the same branches as a remote user's.
        if (null == user) {
            return;
        }

        VncShareBean vncBean = (VncShareBean) getShareBean(2L);
        byte state = user.getRoomUserInfo().vncState;
        // A state of 0 stops the VNC share only if the bean exists and belongs to this user.
        if (state == 0) {

            if (vncBean == null || vncBean.getUserId() != user.getUserId()) {
                return;
            }
            Log.i(TAG, "Stop receiving media share");
            stopShareById(2L);
        } else {

            if (vncBean != null) {
                if (vncBean.getUserId() != user.getUserId()) {
                    // 正在播放其它用户的共享
                    if (closeShareTab(vncBean.getId()) != 0) {
                        return;
                    }
                    vncBean = addVncShare(user, true);
                } else {
                    // Same owner: audio id and status are refreshed in place on the existing bean.
                    vncBean.setUserId(user.getUserId());
                    vncBean.setAudioId(user.getRoomUserInfo().vncAudioId);
                    vncBean.setShareStatus(user.getRoomUserInfo().vncState);
                }
            } else {
                vncBean = addVncShare(user, true);
            }

            // Same pause handling as media: receiving starts when nothing is active yet, otherwise
            // state 14 is posted, and a config forbidding video then posts state 15.
            if (state == 1) {
                Log.i(TAG, "Pause receiving media share");
                if (!vncBean.isAudioActive() && !vncBean.isVideoActive()) {
                    vncShareModel.startReceive(vncBean);
                } else {
                    vncBean.setState(14);
                    postVncReceivingState(vncBean, 14);
                }

                // 不允许收发视频
                if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
                    vncBean.setState(15);
                    postVncReceivingState(vncBean, 15);
                }
            } else if (state == 2) {
                Log.i(TAG, "start vnc share");
                // The user model is fetched on each call, not cached as layoutModel is.
                IUserModelInner userModel = getProxy().queryInterface("USER_MODEL");
                BaseUser vncVirtualUser = userModel.getVncVirtualUser();
                // A null virtual user never matches, so ordinary sharers do not trigger the layout
                // change. The switch is posted 500 ms later through the proxy, while receiving
                // starts right away below.
                if (vncVirtualUser != null && vncVirtualUser.getUserId() == vncBean.getUserId()) {
                    // 共享者是Vnc虚拟用户时，延迟切换到画中画布局
                    getProxy().postRunnableDelayed(this::showCultivateLayout, 500L);
                }
                vncShareModel.startReceive(vncBean);
            }
        }
    }

    /**
     * 切换为画中画分屏的编辑布局
     */
    private void showCultivateLayout() {
        // Needs layoutModel, set in initRelatedModel.
        layoutModel.setMeetingLayoutType(LayoutType.CULTIVATE_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P);
    }

    /**
     * 添加并激活一个音视频共享
     */
    private MediaShareBean addMediaShare(BaseUser user, boolean receive) {
        // Builds the bean from the user's room info and falls back to the title "Media Share" when
        // the config has none. The bean is then added, which is skipped if one with the same id
        // already exists, and made active, so listeners get event 20001 and then 20003. The tab
        // layout is not broadcast from here.
        MediaShareBean shareBean = new MediaShareBean(receive);
        String title = getProxy().getGlobalConfig().getMediaShareTitle();
        shareBean.setTitle(title == null ? "Media Share" : title);
        shareBean.setUserId(user.getUserId());
        shareBean.setAudioId(user.getRoomUserInfo().audioShareID);
        shareBean.setVideoId(user.getRoomUserInfo().videoShareID);
        shareBean.setShareStatus(user.getRoomUserInfo().mediaShareState);
        addShareTab(shareBean);
        activateShare(shareBean);
        return shareBean;
    }

    /**
     * 添加并激活一个Vnc共享
     */
    private VncShareBean addVncShare(BaseUser user, boolean receive) {
        // Same pattern as addMediaShare, using the VNC title with "Vnc Share" as the fallback and
        // the user's vncAudioId and vncState.
        VncShareBean shareBean = new VncShareBean(receive);
        String title = getProxy().getGlobalConfig().getVncShareTitle();
        shareBean.setTitle(title == null ? "Vnc Share" : title);
        shareBean.setUserId(user.getUserId());
        shareBean.setAudioId(user.getRoomUserInfo().vncAudioId);
        shareBean.setShareStatus(user.getRoomUserInfo().vncState);
        addShareTab(shareBean);
        activateShare(shareBean);
        return shareBean;
    }

    /**
     * 启动屏幕共享
     * @return 0：成功 -2：无权限 -3：正在共享
     */
    @Override
    public int startScreenSharing(int resultCode, Intent intent, Notification notification, String mediaProjectionMgr) {
        // The checks run in this order, so an already running share reports -3 even if permission
        // has since been revoked.
        if (screenShareModel.isSharing()) {
            return -3;
        }

        BaseUser local = getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(local.getUserId(),
                new RolePermission[]{RolePermission.CREATE_APPSHARE})) {
            return -2;
        }

        Context context = getProxy().getContext();
        // A return of 0 only means the start was handed to ScreenShareModel; its own outcome is
        // not reported to the caller here.
        screenShareModel.startAppShare(context, intent, resultCode, notification, 135, mediaProjectionMgr);
        return 0;
    }

    /**
     * 停止屏幕共享
     * @return 0：成功 -5：当前没有本地屏幕共享
     */
    @Override
    public int stopScreenSharing() {
        // Only a locally sent VNC share (isReceive false) can be stopped here; no VNC bean, or a
        // received one, gives -5.
        VncShareBean vncBean = (VncShareBean) getShareBean(2L);
        if (null == vncBean || vncBean.isReceive()) {
            return -5;
        }

        // Goes through closeShareTab, so a successful stop also broadcasts the tab layout.
        return closeShareTab(2L);
    }

    @Override
    public void setScreenShareOptions(ScreenShareOptions options) {
        screenShareModel.setScreenShareOptions(options);
    }

    @Override
    public boolean isScreenSharing() {
        return screenShareModel.isSharing();
    }

    @Override
    public void addScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        screenShareModel.addScreenSharingCreateListener(listener);
    }

    @Override
    public void removeScreenSharingCreateListener(ScreenSharingCreateListener listener) {
    }

    /**
     * 关闭指定id的共享，成功后广播共享状态
     *
     * @param shareTabId 共享id
     * @return 返回结果
     */
    @Override
    public int closeShareTab(long shareTabId) {
        // An unknown id reaches closeShare as null and returns -5. Only a successful close
        // broadcasts the tab list. By then removeShareById has already moved activation to a
        // neighbour, so the broadcast index is the new active tab.
        int result = closeShare(getShareBean(shareTabId));
        if (result == 0) {
            layoutModel.broadcastShareTab(getShareDataBlock(), getActiveIndex());
        }
        return result;
    }

    /**
     * 关闭所有共享文档列表选项
     * 外部使用
     */
    @Override
    public synchronized void closeAllShareTab() {
        // Iterates the snapshot, so closeShare can remove entries during the loop. Results are
        // ignored: shares refused with -2 or failing to close stay in the list, and no layout
        // broadcast is sent.
        for (BaseShareBean shareBean : shareBeans) {
            closeShare(shareBean);
        }
    }

    /**
     * 关闭指定用户的共享
     * 外部使用
     * @param userId
     */
    @Override
    public synchronized void closeShareTabByUser(long userId) {
        // Matches are collected first and closed in a second pass. Each successful close may
        // activate a neighbour, which can be another of this user's shares that the loop closes
        // next.
        List<BaseShareBean> removeShareBeans = new LinkedList<>();
        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean.getUserId() == userId) {
                removeShareBeans.add(shareBean);
            }
        }

        for (BaseShareBean shareBean : removeShareBeans) {
            closeShare(shareBean);
        }
    }

    @Override
    public synchronized void closeShareTab(RoomWndState.DataType type) {
        // Same two-pass close as closeShareTabByUser, matching on share type instead of owner.
        List<BaseShareBean> removeShareBeans = new LinkedList<>();
        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean.getType() == type) {
                removeShareBeans.add(shareBean);
            }
        }

        for (BaseShareBean shareBean : removeShareBeans) {
            closeShare(shareBean);
        }
    }

    @Override
    public void addListener(ShareModelListener listener) {
        // Null is ignored. Duplicates are not filtered, so a listener added twice gets two
        // callbacks per event.
        if (null == listener) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ShareModelListener listener) {
        // Removes the first equal entry only.
        if (null == listener) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public synchronized BaseShareBean getActiveShareBean() {
        // The fast path returns the tracked share; the loop covers the case where activeShare is
        // null but a bean is still flagged active, and returns the first such bean.
        if (null != activeShare) {
            return activeShare;
        }

        // 如果activeShare为空，为了保证可用，尝试遍历shareBeans找到一个激活的shareBean
        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean.isActive()) {
                return shareBean;
            }
        }

        return null;
    }

    @Override
    public synchronized RoomWndState.DataType getActiveShareType() {
        // The fallback loop does not stop at a match, so with several beans flagged active the
        // last one's type wins. No active bean gives DATA_TYPE_NONE rather than null.
        if (null != activeShare) {
            return activeShare.getType();
        }

        // 如果activeShare为空，为了保证可用，尝试遍历shareBeans找到一个激活的shareBean
        RoomWndState.DataType dataType = null;
        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean.isActive()) {
                dataType = shareBean.getType();
            }
        }

        return null == dataType ? RoomWndState.DataType.DATA_TYPE_NONE : dataType;
    }

    @Override
    public synchronized int getActiveIndex() {
        // The index follows list order, the same order written as pos by getShareDataBlock; for
        // example, an active third tab gives 2, and no active tab gives -1.
        for (int i = 0; i < shareBeans.size(); i++) {
            BaseShareBean share = shareBeans.get(i);
            if (share.isActive()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 功能：获取指定id的文件共享
     */
    @Override
    public synchronized BaseShareBean getShareBean(long id) {
        // Linear scan returning the first bean with this id, or null; addShareTab's duplicate
        // check relies on this.
        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean.getId() == id) {
                return shareBean;
            }
        }

        return null;
    }

    @Override
    public synchronized List<BaseShareBean> getShareBeans() {
        // Returns the live list, not a copy. Callers see later changes, and anything they add or
        // remove bypasses the listener events.
        return shareBeans;
    }

    @Override
    public synchronized RoomWndState.DataBlock[] getShareDataBlock() {
        // One block per list entry, built under the model monitor so the size and the entries
        // match.
        RoomWndState.DataBlock[] dataBlocks = new RoomWndState.DataBlock[shareBeans.size()];
        for (int i = 0; i < dataBlocks.length; i++) {
            BaseShareBean shareBean = shareBeans.get(i);
            if (null == shareBean) {
                continue;
            }
            dataBlocks[i] = new RoomWndState.DataBlock();
            RoomWndState.DataType type = shareBean.getType();
            // App and media shares are identified to the layout by their owner's user id,
            // everything else by the share id. For [whiteboard id 7, media share of user 42] the
            // result is {dataID 7, pos 0} and {dataID 42, pos 1}.
            if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE || type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                dataBlocks[i].dataID = shareBean.getUserId();
            } else {
                dataBlocks[i].dataID = shareBean.getId();
            }
            // pos is cast to byte, so tab positions above 127 wrap to negative values.
            dataBlocks[i].pos = (byte) i;
            dataBlocks[i].dataType = type.getValue();
        }
        return dataBlocks;
    }

    @Override
    public synchronized int getDataTypeCount(RoomWndState.DataType type) {
        int count = 0;
        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean.getType() == type) {
                count++;
            }
        }

        return count;
    }

    /**
     * 获取指定类型的第一个共享的id，没有时返回-1
     */
    @Override
    public synchronized long getFirstShareIdByType(RoomWndState.DataType type) {
        // Returns the id of the earliest tab of this type in list order, or -1 when there is none.
        for (int i = 0; i < shareBeans.size(); i++) {
            BaseShareBean shareBean = shareBeans.get(i);
            if (shareBean.getType() == type) {
                return shareBean.getId();
            }
        }

        return -1L;
    }

    /**
     * 功能：切换指定的共享为激活状态
     * @param shareTabId 共享id
     */
    @Override
    public void switchShareTab(long shareTabId) {
        // An unknown id is passed on as null, which makes switchShareTab return false.
        BaseShareBean share = getShareBean(shareTabId);
        switchShareTab(share);
    }

    @Override
    public void onShareTabSwitched(long shareTabId) {
        // Only activates locally: unlike switchShareTab, there is no layout broadcast and no
        // whiteboard activation. Unknown ids and the id that is already active are ignored.
        BaseShareBean shareBean = getShareBean(shareTabId);
        if (shareBean == null) {
            return;
        }

        activateShare(shareBean);
    }

    @Override
    public void onVoteStarted(long userId, VoteInfo voteInfo) {
        // The cast assumes any bean under the vote id is a VoteShareBean. A known vote is updated
        // in place; a new one is added, which fires event 20001.
        VoteShareBean voteBean = (VoteShareBean) getShareBean(voteInfo.getVoteId());
        if (voteBean == null) {
            voteBean = new VoteShareBean();
            voteBean.setId(voteInfo.getVoteId());
            voteBean.setUserId(userId);
            voteBean.setTitle(voteInfo.getVoteName());
            voteBean.setVoteInfo(voteInfo);
            addShareTab(voteBean);
        } else {
            voteBean.setId(voteInfo.getVoteId());
            voteBean.setUserId(userId);
            voteBean.setTitle(voteInfo.getVoteName());
            voteBean.setVoteInfo(voteInfo);
        }

        // Either way the start time is reset to now and the state set to 20, so a repeated start
        // restarts the vote's clock.
        voteBean.getVoteInfo().setStartTime(System.currentTimeMillis());
        voteBean.setState(20);
        // switchShareTab returns false when the vote is already the active tab. In that case the
        // change is posted directly so listeners still hear about the restart; on success they get
        // event 20003 instead.
        if (!switchShareTab(voteBean)) {
            postVoteChanged(voteBean);
        }
    }

    @Override
    public void onVoteStopped(long userId, long voteId) {
        BaseShareBean shareBean = getShareBean(voteId);
        // The type check guards the cast, so ids of other share types are ignored. Both the voted
        // and gave-up flags are cleared and state 21 is posted, and the bean stays in the list.
        if (shareBean != null && shareBean.getType() == RoomWndState.DataType.DATA_TYPE_VOTE) {
            VoteShareBean voteBean = (VoteShareBean) shareBean;
            voteBean.getVoteInfo().setGiveUp(false);
            voteBean.getVoteInfo().setVote(false);
            voteBean.setState(21);
            postVoteChanged(voteBean);
        }
    }

    /**
     * 停止指定用户的所有投票共享
     */
    @Override
    public void onVoteClosed(long userId) {
        // Matching votes are collected first, because stopShareById removes beans from shareBeans.
        List<BaseShareBean> voteBeans = new LinkedList<>();
        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean.getUserId() == userId && shareBean.getType() == RoomWndState.DataType.DATA_TYPE_VOTE) {
                voteBeans.add(shareBean);
            }
        }

        for (BaseShareBean shareBean : voteBeans) {
            // Stopping a vote only removes the bean and fires its events; it does not call
            // closeVote as closeShareBean does.
            stopShareById(shareBean.getId());
        }
    }

    @Override
    public void onVoteClosed(long userId, long voteId) {
        BaseShareBean shareBean = getShareBean(voteId);
        if (shareBean != null && shareBean.getType() == RoomWndState.DataType.DATA_TYPE_VOTE) {
            // Goes through stopShareById, not closeShare, so no permission check is made.
            stopShareById(voteId);
        }
    }

    /**
     * 关闭指定共享
     * @param share
     * @return 0：成功 -2：无权限 -5：没有正常打开当前共享
     */
    int closeShare(BaseShareBean share) {
        // A null share, for example from an unknown id, gives -5. Permission is checked only for
        // shares owned by another user, and types other than whiteboard, app, media and vote need
        // none.
        if (null == share) {
            return -5;
        }

        BaseUser local = getLocalUser();
        if (share.getUserId() != local.getUserId()) {
            // 不是自己的共享
            RolePermissionEngine rpe = RolePermissionEngine.getInstance();
            if (share.getType() == RoomWndState.DataType.DATA_TYPE_WB) {
                if (!rpe.hasPermissions(local.getUserId(), new RolePermission[]{RolePermission.CLOSE_OTHERS_WHITEBOARD})) {
                    return -2;
                }
            } else if (share.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                if (!rpe.hasPermissions(local.getUserId(), new RolePermission[]{RolePermission.CLOSE_OTHERS_APPSHARE})) {
                    return -2;
                }
            } else if (share.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                if (!rpe.hasPermissions(local.getUserId(), new RolePermission[]{RolePermission.CLOSE_OTHERS_MEDIASHARE})) {
                    return -2;
                }
            } else if (share.getType() == RoomWndState.DataType.DATA_TYPE_VOTE) {
                // 非主讲、非管理员和主持人无权关闭他人的投票
                if (!local.isMainSpeakerDone() && !local.isManager() && !local.isChair()) {
                    return -2;
                }
            }
        }

        // The bean is removed from the list only after the underlying close reports 0. On failure
        // it stays, still active if it was.
        int result = closeShareBean(share);
        if (result == 0) {
            removeShareById(share.getId());
        }

        return result;
    }

    /**
     * 关闭ShareBean。释放共享权限并关闭对应类型的共享
     * @param share
     * @return 0成功 其他失败
     */
    private int closeShareBean(BaseShareBean share) {
        // With isClose true, releaseShareRightIfOwner sends the right release for whiteboard, app
        // and media shares even when another user owns them, using that owner's id. Each type's
        // model then closes the share, and a locally sent VNC share is stopped through
        // ScreenShareModel.
        releaseShareRightIfOwner(share, true);
        RoomWndState.DataType type = share.getType();
        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            return whiteBoardModel.closeWb((WhiteBoard) share, false);
        } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            VncShareBean vncShare = (VncShareBean) share;
            if (vncShare.isReceive()) {
                return vncShareModel.closeVncShare(vncShare);
            } else {
                return screenShareModel.stopAppShare(getProxy().getContext());
            }
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            // 关闭音视频共享
            return mediaShareModel.closeMediaShare((MediaShareBean) share);
        } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
            // 关闭投票
            getConfState().closeVote(share.getUserId(), share.getId());
            // Votes are closed on the conference state and always report 0, as do unknown types.
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * 激活指定共享并广播共享状态
     * @param shareBean
     * @return 是否切换成功
     */
    @Override
    public boolean switchShareTab(BaseShareBean shareBean) {
        // Returns true only when the active share actually changed.
        if (null == shareBean) {
            return false;
        }

        if (!activateShare(shareBean)) {
            // 切换共享失败， activeShare并未改变
            if (getShareBeans().size() == 1 && shareBean.getType() == RoomWndState.DataType.DATA_TYPE_WB) {
                whiteBoardModel.activateWb((WhiteBoard) shareBean, false);
            }
            return false;
        }

        // 激活白板
        if (shareBean.getType() == RoomWndState.DataType.DATA_TYPE_WB) {
            // Whiteboards also need activation in WhiteBoardModel; other types only have their
            // active flag flipped.
            whiteBoardModel.activateWb((WhiteBoard) shareBean, false);
        }

        // 广播共享状态
        layoutModel.broadcastShareTab(getShareDataBlock(), getActiveIndex());
        return true;
    }

    boolean activateShareById(long id) {
        // An unknown id becomes null, and activateShare returns false.
        return activateShare(getShareBean(id));
    }

    synchronized boolean activateShare(BaseShareBean shareBean) {
        if (null == shareBean) {
            return false;
        }

        // Compared by id, not by reference, so a different bean instance carrying the active id is
        // also rejected.
        if (activeShare != null && activeShare.getId() == shareBean.getId()) {
            // 过滤重复的激活
            return false;
        }

        // The previous share is deactivated before the new one is marked. Only a whiteboard gets
        // release(false); the other types get no extra call.
        if (null != activeShare) {
            activeShare.setActive(false);

            // 冻结白板的响应
            RoomWndState.DataType type = activeShare.getType();
            if (type == RoomWndState.DataType.DATA_TYPE_WB) {
                activeShare.release(false);
            } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE || type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                // 应用共享和音视频共享无需处理
            } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
                // 投票无需处理
            }
        }

        shareBean.setActive(true);
        activeShare = shareBean;
        // Listeners get event 20003. The layout is not broadcast here; callers such as
        // switchShareTab do that.
        dispatchShareTabChange(20003, shareBean);
        return true;
    }

    /**
     * @param id 删除的分享id
     * @return 返回删除的共享
     * 删除指定id的共享，如果被删除的共享是激活的共享，则激活与其相邻的共享
     */
    private synchronized BaseShareBean removeShareById(long id) {
        // Returns null for an empty list or an unknown id, which stopShareById treats as nothing
        // to stop.
        if (shareBeans.isEmpty()) {
            return null;
        }

        BaseShareBean removedShareBean = null;
        BaseShareBean newActiveShareBean = null;
        for (int i = 0; i < shareBeans.size(); i++) {
            BaseShareBean shareBean = shareBeans.get(i);
            if (shareBean.getId() == id) {
                removedShareBean = shareBean;
                if (shareBean.isActive()) {
                    activeShare = null;
                    shareBean.setActive(false);

                    // 取相邻的共享
                    int j = i == 0 ? 1 : i - 1;
                    // The neighbour index is taken before removal: at position 0 it is 1, which
                    // becomes 0 after removal, otherwise it is the tab to the left. For [A, B, C],
                    // removing an active A picks B and removing an active C picks B; a lone share
                    // has no neighbour, since 1 is not below size 1.
                    if (j < shareBeans.size()) {
                        newActiveShareBean = shareBeans.get(j);
                    }
                }
                // Removed by index, then released with true and announced as event 20002.
                shareBeans.remove(i);
                shareBean.release(true);
                dispatchShareTabChange(20002, shareBean);
                break;
            }
        }

        // Also reached when nothing was active beforehand: removing an inactive share then still
        // sends onNoSharing, because no neighbour was chosen. Otherwise the neighbour is activated
        // and the layout broadcast through switchShareTab.
        if (activeShare == null) {
            if (null == newActiveShareBean) {
                dispatchNoSharing();
            } else {
                // 激活新的共享
                switchShareTab(newActiveShareBean);
            }
        }

        return removedShareBean;
    }

    /**
     * Null and duplicate ids are ignored silently. Being synchronized, the check and the add
     * cannot interleave with the other synchronized list changes.
     */
    synchronized void addShareTab(BaseShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        BaseShareBean existShare = getShareBean(shareBean.getId());
        if (existShare != null) {
            return;
        }

        Log.i(TAG, "addShareTab bean.id = " + shareBean.getId());
        shareBeans.add(shareBean);
        // Event 20001 is sent for new tabs only; the new tab is not activated here.
        dispatchShareTabChange(20001, shareBean);
    }

    /**
     * 通知共享标签变化
     */
    private void dispatchShareTabChange(final int state, final BaseShareBean shareBean) {
        // Emptiness is checked when the event is posted; whichever listeners are registered when
        // the runnable runs receive it.
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyShareTabChanged(state, shareBean));
    }

    /**
     * 通知共享没有被激活
     */
    private void dispatchNoSharing() {
        if (listeners.isEmpty()) {
            return;
        }

        // Deferred like the tab events, so it arrives after any 20002 events posted before it.
        postRunnable(this::notifyNoSharing);
    }

    /**
     * 当关闭的共享属于当前用户，或者是主动关闭时，向服务器申请释放相关共享权限
     * @param share
     * @param isClose
     */
    private void releaseShareRightIfOwner(BaseShareBean share, boolean isClose) {
        // With isClose true the owner check is skipped. Whiteboard, app and media shares map to
        // request types 6, 4 and 5, each with the share's right index; votes and other types send
        // nothing.
        long userId = getLocalUser().getUserId();
        if (share.getUserId() != userId && !isClose) {
            return;
        }

        RoomWndState.DataType type = share.getType();
        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            sendShareRightRequest(share.getUserId(), (byte) 6, share.getRightIndex());
        } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            sendShareRightRequest(share.getUserId(), (byte) 4, share.getRightIndex());
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            sendShareRightRequest(share.getUserId(), (byte) 5, share.getRightIndex());
        }
    }

    private void notifyShareTabChanged(int state, BaseShareBean shareBean) {
        // Callbacks run while holding the listeners lock, so add and remove calls from other
        // threads wait until the dispatch finishes.
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                listener.onShareTabChanged(state, shareBean);
            }
        }
    }

    private void notifyNoSharing() {
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                listener.onNoSharing();
            }
        }
    }

    private synchronized List<BaseShareBean> removeSharesByUser(long userId) {
        List<BaseShareBean> removedShareBeans = new LinkedList<>();

        Iterator<BaseShareBean> iterator = shareBeans.iterator();
        while (iterator.hasNext()) {
            BaseShareBean shareBean = iterator.next();
            if (shareBean.getUserId() == userId) {
                shareBean.release(true);
                iterator.remove();
                dispatchShareTabChange(20002, shareBean);

                removedShareBeans.add(shareBean);
            }
        }

        if (activeShare != null && activeShare.getUserId() == userId) {
            activeShare = null;
            if (shareBeans.isEmpty()) {
                dispatchNoSharing();
            } else {
                activateShare(shareBeans.get(0));
            }
        }

        return removedShareBeans;
    }

    private synchronized List<BaseShareBean> removeSharesByType(RoomWndState.DataType type) {
        List<BaseShareBean> removedShareBeans = new LinkedList<>();
        Iterator<BaseShareBean> iterator = shareBeans.iterator();
        while (iterator.hasNext()) {
            BaseShareBean shareBean = iterator.next();
            if (shareBean.getType() == type) {
                shareBean.release(true);
                shareBeans.remove(shareBean);
                dispatchShareTabChange(20002, shareBean);

                removedShareBeans.add(shareBean);
            }
        }

        // A removed active share is replaced by the first remaining tab, not a neighbour, and
        // through activateShare, so the layout is not broadcast.
        if (activeShare != null && activeShare.getType() == type) {
            activeShare = null;
            if (shareBeans.isEmpty()) {
                dispatchNoSharing();
            } else {
                activateShare(shareBeans.get(0));
            }
        }

        return removedShareBeans;
    }

    /**
     * 根据白板文档标识查找白板中可用的白板
     */
    WhiteBoard findWhiteBoardByFileGuid(String fileGuid) {
        // Only whiteboards with loaded pwb data and a document are compared; the first match by
        // fileGuid in list order is returned.
        for (BaseShareBean shareBean : shareBeans) {
            if (RoomWndState.DataType.DATA_TYPE_WB != shareBean.getType()) {
                continue;
            }

            WhiteBoard whiteBoard = (WhiteBoard) shareBean;
            if (whiteBoard.getPwbData() != null
                    && whiteBoard.getPwbData().document != null
                    && whiteBoard.getPwbData().document.fileGuid.equals(fileGuid)) {
                return whiteBoard;
            }
        }

        return null;
    }

    /**
     * Each post helper skips work when there are no listeners and otherwise defers the matching
     * notify method through postRunnable.
     */
    void postWhiteBoardChanged(final WhiteBoard wb) {
        if (listeners.isEmpty()) {
            return;
        }

        postRunnable(() -> notifyWhiteBoardChanged(wb));
    }

    void postWhiteBoardStateChanged(final WhiteBoard wb, int state) {
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyWhiteBoardStateChanged(wb, state));
    }

    void postWhiteBoardRefresh(WhiteBoard wb, boolean refresh) {
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyWhiteBoardRefresh(wb, refresh));
    }

    void postVoteChanged(VoteShareBean vote) {
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyVoteChanged(vote));
    }

    void postMediaReceivingStatus(MediaShareBean share, int state) {
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyMediaReceivingStatus(share, state));
    }

    void postVncReceivingState(final VncShareBean share, int state) {
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyVncReceivingState(share, state));
    }

    private void notifyWhiteBoardChanged(WhiteBoard wb) {
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                listener.onWhiteBoardChanged(wb);
            }
        }
    }

    private void notifyWhiteBoardRefresh(WhiteBoard wb, boolean invalidateAll) {
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                listener.onWhiteBoardChanged(wb);
                // With invalidateAll set, each listener gets onWhiteBoardChanged and then
                // againInvalidate, in that order, before the next listener is called.
                if (invalidateAll) {
                    listener.againInvalidate();
                }
            }
        }
    }

    private void notifyWhiteBoardStateChanged(WhiteBoard wb, int nSyncPageMsg) {
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                listener.onWhiteBoardStateChanged(wb, nSyncPageMsg);
            }
        }
    }

    private void notifyVoteChanged(VoteShareBean vote) {
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                // The first argument to onVoteChanged is always 0 from this path.
                listener.onVoteChanged(0, vote);
            }
        }
    }

    private void notifyMediaReceivingStatus(MediaShareBean share, int status) {
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                listener.onMediaShareReceivingStatusChanged(share, status);
            }
        }
    }

    private void notifyVncReceivingState(VncShareBean share, int status) {
        synchronized (listeners) {
            for (ShareModelListener listener : listeners) {
                listener.onVncReceivingStateChanged(share, status);
            }
        }
    }

    /**
     * Used when a share ends from elsewhere. The bean is removed first, with neighbour activation
     * and events, then the right is released only if the local user owns it, and then the type's
     * model is told to stop. Unknown ids do nothing.
     */
    void stopShareById(long id) {
        BaseShareBean share = removeShareById(id);
        if (null == share) {
            return;
        }

        releaseShareRightIfOwner(share, false);
        RoomWndState.DataType shareType = share.getType();
        if (shareType == RoomWndState.DataType.DATA_TYPE_WB) {
            // closeWb gets true here but false from closeShareBean.
            whiteBoardModel.closeWb((WhiteBoard) share, true);
        } else if (shareType == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            VncShareBean vncShare = (VncShareBean) share;
            // A received VNC share stops receiving; a locally sent one stops screen capture.
            if (vncShare.isReceive()) {
                vncShareModel.stopReceive(vncShare);
            } else {
                screenShareModel.stopAppShare(getProxy().getContext());
            }
        } else if (shareType == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            mediaShareModel.stopReceive((MediaShareBean) share);
        } else if (shareType == RoomWndState.DataType.DATA_TYPE_VOTE) {
            // no op
        }
    }

    void stopSharesByType(RoomWndState.DataType type) {
        // The beans are removed, and a replacement activated, before any stream is stopped.
        List<BaseShareBean> shareBeans = removeSharesByType(type);
        for (BaseShareBean share : shareBeans) {
            releaseShareRightIfOwner(share, false);

            RoomWndState.DataType dataType = share.getType();
            if (dataType == RoomWndState.DataType.DATA_TYPE_WB) {
                whiteBoardModel.closeWb((WhiteBoard) share, true);
            } else if (dataType == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                // Every app share goes to vncShareModel.stopReceive here, including a locally sent
                // one, unlike stopShareById, which routes those to ScreenShareModel.
                vncShareModel.stopReceive((VncShareBean) share);
            } else if (dataType == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                mediaShareModel.stopReceive((MediaShareBean) share);
            } else if (dataType == RoomWndState.DataType.DATA_TYPE_VOTE) {
                // no op
            }
        }
    }

    /**
     * 提交多媒体投票结果
     * @param voteID 投票id
     * @param giveUp 是否放弃投票，放弃时不计入
     * @param itemResult 代表用户选择的选项
     * @return 投票结果，小于0代表提交失败
     */
    @Override
    public int sendVotingResults(long voteID, boolean giveUp, VoteItemResult[] itemResult) {
        // The id must belong to a vote, since another share type under that id fails the cast; no
        // bean gives -5.
        VoteShareBean shareTab = (VoteShareBean) getShareBean(voteID);
        if (null == shareTab) {
            return -5;
        }

        BaseUser localUser = getLocalUser();
        // Giving up is sent at once with whatever itemResult holds, even null or empty, and sets
        // the gave-up flag instead of the voted flag.
        if (giveUp) {
            shareTab.getVoteInfo().setGiveUp(true);
            shareTab.getVoteInfo().setVote(false);
            getConfState().voteResult(localUser.getUserId(), shareTab.getUserId(), shareTab.getId(), true, itemResult);
            return 0;
        }

        if (null == itemResult || itemResult.length == 0) {
            // 必须选择一个选项
            return -5;
        }


        shareTab.getVoteInfo().setGiveUp(false);
        shareTab.getVoteInfo().setVote(true);
        getConfState().voteResult(localUser.getUserId(), shareTab.getUserId(), shareTab.getId(), false, itemResult);
        return 0;
    }

    /**
     * 释放资源权限
     * @param userId 资源权限所有者的id，小于等于0时使用本地用户
     * @param shareType 请求的共享类型
     * @param instanceId 共享id
     */
    void sendShareRightRequest(long userId, byte shareType, final int instanceId) {
        // A non-positive userId means the local user.
        if (userId <= 0) {
            userId = getLocalUser().getUserId();
        }
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        RolePermissionEngine.Command cmd = new RolePermissionEngine.Command() {
            @Override
            public void onResult(int result, long userId, long role, long permission, long targetId) {
                // The command starts with operate 4. If the reply has role 4 and a non-zero
                // result, this same command object is resent with operate 0; a reply with role 0
                // is only logged. Other role values are ignored.
                if (role == 4L) {
                    if (result == 0) {
                        Log.i(TAG, "No need to share right");
                    } else {
                        // 自动释放失败时改用操作0重新发送
                        setOperate((byte) 0);
                        RolePermissionEngine.getInstance().sendCmd(this);
                    }
                } else if (role == 0L) {
                    if (result == 0) {
                        Log.i(TAG, "release share right success");
                    } else {
                        Log.i(TAG, "release share right failed");
                    }
                }
            }
        };
        cmd.setOperate((byte) 4);
        cmd.setRequestType(shareType);
        cmd.setRightIndex(instanceId);
        cmd.setUserId(userId);
        engine.sendCmd(cmd);
    }

    /**
     * 进入分组会议
     * 关闭当前用户的所有共享并清空共享列表
     */
    @Override
    public void releaseGroupMeeting() {
        // Only the local user's shares are closed, through closeShareBean, so no permission
        // checks, listener events or reactivation happen, and results are ignored.
        BaseUser localUser = getLocalUser();
        for (BaseShareBean shareBean : shareBeans) {
            if (null == shareBean) {
                continue;
            }

            if (shareBean.getUserId() != localUser.getUserId()) {
                continue;
            }

            closeShareBean(shareBean);
        }

        // Every user's beans are then dropped and activeShare reset, again without notifying
        // listeners or broadcasting the layout.
        activeShare = null;
        shareBeans.clear();
    }

    /**
     * 释放会议
     * 关闭当前用户的所有共享并清空共享列表
     */
    @Override
    public void releaseMeeting() {
        // Same steps as releaseGroupMeeting, with a log line first.
        Logger.info(TAG, "ShareModel#releaseMeeting");

        BaseUser localUser = getLocalUser();
        for (BaseShareBean shareBean : shareBeans) {
            if (null == shareBean) {
                continue;
            }

            if (shareBean.getUserId() != localUser.getUserId()) {
                continue;
            }

            closeShareBean(shareBean);
        }

        activeShare = null;
        shareBeans.clear();
    }
}
