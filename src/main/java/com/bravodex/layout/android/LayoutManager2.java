/*
 * Drives meeting video layout by running an automatic and a fixed layout controller side by side
 * and picking one through layoutMode. Most events are forwarded to both controllers, so the
 * inactive one stays current and a later switch needs no catch-up; afterwards the active
 * controller redraws its windows. The mode comes from server room window state and
 * resolveLayoutMode, which fall back to automatic when there is no host and no remote share, or
 * when the local user is the speaker. Both controllers send computed pages back through
 * actionPublishLayout to dispatchLayout. layoutMode, splitUserData, roomWndState and firstLayout
 * are shared across these callbacks.
 */
package com.bravodex.layout.android;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.modules.MeetingLayoutModel;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.LayoutBuilder;
import com.bravodex.layout.LayoutPageInfo;
import com.drabefen.fastmeetingcloud.BaseLayoutManager;
import com.drabefen.fastmeetingcloud.ModelProvider;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.List;

public class LayoutManager2 extends BaseLayoutManager implements MeetingLayoutModel.RoomWndStateInterface {
    /**
     * Given to both controllers, so any page either one computes goes through publishLayout, which
     * drops null infos.
     */
    private final IPublishLayoutAction actionPublishLayout = (LayoutPageInfo info) -> {
        publishLayout(info);
    };

    private final LayoutController autoLayout;
    private final LayoutController fixedLayout;

    public LayoutManager2(ModelProvider entities) {
        super(entities);

        // Both controllers get the same publish action and layout config, so publishing works the
        // same whichever one is active.
        autoLayout = new AutoLayoutManager(entities, actionPublishLayout, getLayoutConfig());
        fixedLayout = new LayoutManagerFixed(entities, actionPublishLayout, getLayoutConfig());

        // If either holder is missing, this manager does not register for room window state
        // changes through the layout model.
        if (modelHolder != null && modelHolder.getLayoutModel() != null) { // 可能没有初始化
            modelHolder.getLayoutModel().setRoomWndStateInterface(this);
        }
    }

    // 1 为自动布局，0 为固定布局
    private int layoutMode = AbsLayoutModel.MODE_AUTO;
    /**
     * Stays -1 until a room window state arrives with nCmdFlag 2. It goes back to -1 when the host
     * leaves or the local user speaks; switchLayout treats any negative value as having no
     * main/secondary layout.
     */
    private long splitUserData = -1L;
    /**
     * Last state with a userID other than -1; switchLayout reads its layoutMode.
     */
    private RoomWndState roomWndState;
    /**
     * Cleared after the first non-null room window state, so the first-layout check runs at most
     * once.
     */
    private boolean firstLayout = true;

    /**
     * Copies every field of the page info into a LayoutBuilder, turning the avatar and motivation
     * flags into 1 or 0.
     */
    private FMCLayoutProto.Layout buildLayout(LayoutPageInfo layoutInfo) {
        LayoutBuilder builder = new LayoutBuilder(layoutInfo.getLayoutType(), layoutInfo.isForceFollow());
        builder.setVideoCount(layoutInfo.getWndCount())
                .setPage(layoutInfo.getPageCount(), layoutInfo.getPage())
                .setShareCount(layoutInfo.getShareCount())
                .addWindows(layoutInfo.getWindows(), layoutInfo.getShareBean())
                .setFullScreenPos(layoutInfo.getFullScreenPos())
                .setFocusPos(layoutInfo.getFocusPos())
                .setUserAvatar(layoutInfo.isUserAvatar() ? 1 : 0)
                .setMotivation(layoutInfo.isMotivation() ? 1 : 0);

        return builder.build();
    }

    /**
     * Null infos are ignored; others are logged and passed to the base class dispatchLayout.
     */
    private void publishLayout(LayoutPageInfo info) {
        if (info == null) {
            return;
        }
        Logger.info("LayoutManager", "publish LayoutPageInfo=" + info.toString());
        dispatchLayout(info);
    }

    /**
     * With userID -1 the state is not stored and the controllers are not told; only on the first
     * call can it force automatic mode. Otherwise the avatar flag may be synced, the state stored
     * and the mode resolved for both controllers. Either way the active controller then refreshes
     * video.
     */
    @Override
    public void onRoomWndStateChanged(RoomWndState roomWndState, int nCmdFlag) {
        if (roomWndState == null) {
            return;
        }
        long nSplitStyle;
        // This local shadows the field; the field is always written through this.layoutMode.
        int layoutMode;
        if (roomWndState.userID == -1) {
            if (firstLayout) {
                /*首次布局时，本地用户未发言则使用自动布局*/
                BaseUser user = modelHolder.getUserModel().getLocalUser();
                // If the local user is already the speaker, the mode is left as it was.
                if (user != null && !user.isMainSpeakerDone()) {
                    this.layoutMode = AbsLayoutModel.MODE_AUTO;
                }
            }
        } else {
            if(nCmdFlag != 0){
                // A negative showUserAvatar leaves the parameter untouched; 1 enables avatars and
                // any other non-negative value disables them.
                if (roomWndState.showUserAvatar >= 0){  // 同步是否显示用户头像
                    params.setParam("enable.user.avatar", roomWndState.showUserAvatar == 1);
                }
            }

            this.roomWndState = roomWndState;
            layoutMode = roomWndState.layoutMode;
            nSplitStyle = roomWndState.splitArea.userData;
            Logger.debug("LayoutManager", "onLayoutChanged what=" + nCmdFlag + " layoutMode=" + layoutMode +
                    " splitStyle=" + RoomWndState.SplitStyle.setValue((int) nSplitStyle) + "(" +nSplitStyle+")");

            // Only flag 2 records the split style for switchLayout; other flags still use it below
            // to decide the current mode.
            if(nCmdFlag == 2){
                splitUserData = roomWndState.splitArea.userData;
            }

            // Example: a host present, the local user not speaking and splitStyle 4 give fixed
            // mode; splitStyle 0 or 1000 give automatic unless the layout-type rule matches.
            this.layoutMode = resolveLayoutMode(layoutMode, nSplitStyle);
            Logger.debug("LayoutManager", "set layoutMode=" + this.layoutMode +
                    " (0 fixed layout; 1 auto layout)");

            // Both controllers get the state and the resolved mode, so the one that is not active
            // stays ready for a switch.
            autoLayout.onRoomWndStateChanged(roomWndState, nCmdFlag, this.layoutMode);
            fixedLayout.onRoomWndStateChanged(roomWndState, nCmdFlag, this.layoutMode);
        }

        if (firstLayout) {
            firstLayout = false;
        }
        // Runs after this.layoutMode is updated, so the controller picked matches the new mode.
        currentStrategy().updateWindowVideo(this.layoutMode, true);
    }

    /**
     * 获取布局模式
     * 1 为自动布局（默认），0 为固定布局
     *
     * @param server_layoutMode 自由布局或主辅布局
     * @param splitStyle        主辅布局的布局样式
     */
    private int resolveLayoutMode(int server_layoutMode, long splitStyle) {
        // The checks run in order and the first match wins. No host and no remote share, or the
        // local user speaking, always give automatic, whatever the server sent.
        if(!modelHolder.getUserModel().hasHost() && !hasRemoteShare()){
            /*没有主持人也没有远端共享时，保持默认自动布局*/
            return AbsLayoutModel.MODE_AUTO;
        }
        BaseUser localUser = modelHolder.getUserModel().getLocalUser();
        if(localUser != null && localUser.isMainSpeakerDone()){
            // 如果当前用户正在发言，默认以自动布局
            return AbsLayoutModel.MODE_AUTO;
        }

        // Standard or cultivate layouts that use the automatic split style are shown as fixed.
        if ((server_layoutMode == LayoutType.STANDARD_LAYOUT.getValue() || server_layoutMode == LayoutType.CULTIVATE_LAYOUT.getValue())
                && RoomWndState.SplitStyle.SPLIT_STYLE_AUTO.getValue() == splitStyle) {
            return AbsLayoutModel.MODE_FIXED;
        }
        // Any other split style from 1 to 999 is fixed; zero, negatives and 1000 or more fall
        // through to automatic.
        if (splitStyle > 0 && splitStyle < 1000) {
            return AbsLayoutModel.MODE_FIXED;
        }
        return AbsLayoutModel.MODE_AUTO;
    }

    /**
     * 当前的布局策略
     */
    private LayoutController currentStrategy() {
        // MODE_AUTO selects the automatic controller; any other value selects the fixed one.
        return layoutMode == AbsLayoutModel.MODE_AUTO ? autoLayout : fixedLayout;
    }

    /**
     * True only when at least one non-null share belongs to someone other than the local user. An
     * empty list, a missing local user or a broadcasting local user give false.
     */
    private boolean hasRemoteShare(){
        List<BaseShareBean> shareBeans = modelHolder.getShareModel().getShareBeans();
        if(shareBeans.isEmpty()){
            return false;
        }
        BaseUser localUser = modelHolder.getUserModel().getLocalUser();
        if(localUser == null || localUser.isBroadcaster()){
            /*本地用户为空或是广播者时，不算远端共享*/
            return false;
        }

        boolean result = false;
        for(BaseShareBean bean : shareBeans){
            if(bean == null){
                continue;
            }
            if(bean.getUserId() == localUser.getUserId()){
                /*跳过本地用户自己的共享*/
                continue;
            }
            result = true;
            break;
        }

        return result;
    }

    @Override
    public void onVideoUpdated(VideoInfo videoInfo) {
    }

    /**
     * Both controllers get the window list, but nothing is redrawn here.
     */
    @Override
    public void onWindowsUpdated(List<VideoInfo> videoInfos) {
        fixedLayout.onWindowsUpdated(videoInfos);
        autoLayout.onWindowsUpdated(videoInfos);
	}

    /**
     * Only the controllers are refreshed; layoutMode and splitUserData keep their values.
     */
    @Override
    public void clearAll() {
        Logger.debug("LayoutManager", "clearAll()");
        autoLayout.refresh();
        fixedLayout.refresh();
    }

    @Override
	public void onVideoRemoved(VideoInfo videoInfo) {
        Logger.info("LayoutManager", "onVideoClose:" + videoInfo);
        fixedLayout.onVideoAdded(videoInfo);
        autoLayout.onVideoAdded(videoInfo);
        // The redraw comes after both controllers have been updated.
        currentStrategy().onWindowStateChanged(layoutMode, false, true);
	}

    @Override
	public int onPageChanged(int layoutType, int page) {
        Logger.info("LayoutManager", "goPage: screen=" + layoutType + " page=" + page);
        // Both controllers recompute their window index for the page. The count returned is read
        // from the active one after its redraw.
        fixedLayout.calcWindowIndex(layoutType, page);
        autoLayout.calcWindowIndex(layoutType, page);
        currentStrategy().onWindowStateChanged(layoutMode, false, false);
        return currentStrategy().getWindowCount();
	}

    @Override
	public int onPauseNotification(long focusId) {
        Logger.warn("LayoutManager", "pauseNotification:" + focusId);
        fixedLayout.updateFocus(focusId);
        autoLayout.updateFocus(focusId);
        // Always returns 0.
        return 0;
	}

    /**
     * A requested auto, focus or full-screen type forces automatic mode and keeps the type. No
     * host and no remote share force automatic with VIDEO_AUTO. Without a recorded split style the
     * mode is automatic with the requested type. Otherwise the saved state decides, and a
     * non-fixed result also resets the type to VIDEO_AUTO.
     */
    @Override
    public int switchLayout(com.bravodex.layout.LayoutType layoutType) {
        // 自由布局切换时，主动切为自由布局
        if (com.bravodex.layout.LayoutType.VIDEO_AUTO == layoutType || com.bravodex.layout.LayoutType.FOCUS_AUTO == layoutType
                || com.bravodex.layout.LayoutType.FULL_SCREEN == layoutType) {
            this.layoutMode = AbsLayoutModel.MODE_AUTO;
        } else if (!modelHolder.getUserModel().hasHost() && !hasRemoteShare()) {
            // 如果没有主持人，也没有人共享，则切为自由布局
            this.layoutMode = AbsLayoutModel.MODE_AUTO;
            layoutType = com.bravodex.layout.LayoutType.VIDEO_AUTO;
        } else if (splitUserData < 0) {
            // 如果没有主辅布局，也切为自由布局
            this.layoutMode = AbsLayoutModel.MODE_AUTO;
        } else {
            // roomWndState is not null here: splitUserData only becomes non-negative where it is
            // set just after roomWndState is stored.
            int res_layoutMode = resolveLayoutMode(roomWndState.layoutMode, splitUserData);
            // 根据SplitArea.userData获取布局
            if (res_layoutMode == AbsLayoutModel.MODE_FIXED) {
                this.layoutMode = AbsLayoutModel.MODE_FIXED;
            } else { // 否则切为自由布局
                this.layoutMode = AbsLayoutModel.MODE_AUTO;
                layoutType = com.bravodex.layout.LayoutType.VIDEO_AUTO;
            }
        }

        int layoutVal;
        // 目前是否是固定布局
        if (layoutMode == AbsLayoutModel.MODE_FIXED) {
            Logger.debug("LayoutManager", "设置为固定布局");
            // Fixed mode uses the fixed controller's own layout type, not the one requested.
            layoutVal = fixedLayout.computeLayoutPos(this.layoutMode, fixedLayout.getLayoutType());
        } else {
            Logger.debug("LayoutManager", "设置为自动布局");
            layoutVal = autoLayout.computeLayoutPos(this.layoutMode, layoutType);
        }

        // Both controllers learn the new mode before the active one redraws.
        autoLayout.setCurrentMode(this.layoutMode);
        fixedLayout.setCurrentMode(this.layoutMode);
        currentStrategy().onWindowStateChanged(layoutMode, true, true);

        return layoutVal;
    }

    @Override
    public boolean refreshWindowState() {
        currentStrategy().onWindowStateChanged(layoutMode, true, true);
        // Always returns true.
        return true;
	}

    @Override
    public void setRoomWndState() {
        // Only the active controller is reset.
        currentStrategy().onLayoutReset();
    }

    @Override
	public void onReceiveVideoChanged(boolean isReceiveVideo) {
        Logger.info("LayoutManager", "setReceiveVideo:" + isReceiveVideo);
        // The receive-video flag reaches the controllers as a full-screen change.
        fixedLayout.onFullScreenChanged(isReceiveVideo);
        autoLayout.onFullScreenChanged(isReceiveVideo);
        currentStrategy().onWindowStateChanged(layoutMode, true, false);
	}

    @Override
    public int onUserSpeakChanged(long userID, boolean isSpeaking) {
        autoLayout.onUserSpeakChanged(userID, isSpeaking);
        fixedLayout.onUserSpeakChanged(userID, isSpeaking);
        // Speaking changes update video on the active controller instead of redrawing its windows.
        currentStrategy().updateWindowVideo(this.layoutMode, true);
        return 0;
	}

    @Override
    public int onUserVideoChanged(long userID, int screen, boolean hasVideo) {
        autoLayout.onUserVideoChanged(userID, screen, hasVideo);
        fixedLayout.onUserVideoChanged(userID, screen, hasVideo);
        currentStrategy().updateWindowVideo(this.layoutMode, true);
        return 0;
	}

    @Override
	public void onMotivationUserUpdated(BaseUser user) {
        // Redraws only when voice motivation is enabled (default false) and the automatic
        // controller shows the user, even if the fixed controller is active.
        if ((boolean)params.getParam("enable.voice.motivation", false)) {
            if(autoLayout.isUserVisible(user)) {
                currentStrategy().onWindowStateChanged(layoutMode, true, true);
            }
        }
	}

    @Override
    public void onUserLeft(long userId) {
        Logger.info("LayoutManager", "onUserLeave:" + userId);
        fixedLayout.onUserLeft(userId);
        autoLayout.onUserLeft(userId);
        // getHost may still return the leaving user, so a matching id also counts as the host
        // being gone.
        BaseUser host = modelHolder.getUserModel().getHost();
        // 如果没有主持人了，则修改为自由布局
        if (host == null || host.getUserId() == userId) {
            layoutMode = AbsLayoutModel.MODE_AUTO;
            splitUserData = -1L;
        }
        currentStrategy().onWindowStateChanged(layoutMode, false, true);
    }

    @Override
	public void onParamChanged(String key, Object value) {
        // The parameter is stored before the controllers are told. Only the avatar and motivation
        // keys cause a redraw.
        params.setParam(key, value);
        autoLayout.onParamChanged(key, value);
        fixedLayout.onParamChanged(key, value);

        // 刷新视频窗口
        if (key.equals("enable.user.avatar") || "enable.voice.motivation".equals(key)) { // 用户是否开启了显示头像
            currentStrategy().onWindowStateChanged(layoutMode, true, true);
        }
	}

    @Override
	public void onMainSpeakerChanged(BaseUser user) {
        // user must not be null; it is dereferenced here.
        Logger.debug("LayoutManager", "mainSpeakerChanged user=" + user.getNickName() + " done=" + user.isMainSpeakerDone() + ",wait=" + user.isMainSpeakerWait() + ",none=" + user.isMainSpeakerNone());
        // Passed to the redraw: false only when the user is waiting to speak.
        boolean focus = true;
        fixedLayout.onUserChanged(user);
        autoLayout.onUserChanged(user);
        // Only the local user speaking resets the mode; another speaker leaves it unchanged.
        if(user.isMainSpeakerDone()){
            if(user.isLocalUser()){ // 如果要发言的是自己。则刷新为自动布局
                layoutMode = AbsLayoutModel.MODE_AUTO;
                splitUserData = -1L;
            }
        } else if(user.isMainSpeakerWait()){
            // 举手等待发言
            focus = false;
        } else if(user.isMainSpeakerNone()){
            if(!modelHolder.getUserModel().hasHost()){ // 如果没有主持人了，则修改为自由布局
                layoutMode = AbsLayoutModel.MODE_AUTO;
                splitUserData = -1L;
            }
        }

        // 刷新会议界面
        currentStrategy().onWindowStateChanged(layoutMode, focus, true);
	}

    @Override
    public void onVideoOpened (VideoInfo users) {
        Logger.info("LayoutManager", "onVideoOpen:" + users);
        // An opened video reaches the controllers as a video update.
        fixedLayout.onVideoUpdated(users);
        autoLayout.onVideoUpdated(users);
        currentStrategy().onWindowStateChanged(layoutMode, false, true);
    }

    @Override
	public void onVideoAvailable(VideoInfo users) {
        Logger.info("LayoutManager", "onUserAdd:" + users);

        if (users.getUserId() == 0) { // 用户ID为0时视为无效用户
            Logger.error("LayoutManager", "onUserAdd unknown user! isLocal=" + users.isLocalUser());
            return;
        }
        // Users with id 0 were rejected above, so they never reach either controller.
        fixedLayout.onVideoAvailable(users);
        autoLayout.onVideoAvailable(users);
        currentStrategy().onWindowStateChanged(layoutMode, false, true);
    }

    @Override
	public void onShareStarted(BaseShareBean shareBean) {
        Logger.info("LayoutManager", "activeShareTab:" + shareBean);
        fixedLayout.onShareStarted(shareBean);
        autoLayout.onShareStarted(shareBean);
        currentStrategy().onWindowStateChanged(layoutMode, true, true);
    }

    @Override
	public void onShareStopped(BaseShareBean shareBean) {
        Logger.info("LayoutManager", "addShareTab:" + shareBean);
        fixedLayout.onShareStopped(shareBean);
        // Unlike share start and removal, stopping a share does not redraw windows here.
        autoLayout.onShareStopped(shareBean);
    }

    @Override
	public void onShareRemoved(BaseShareBean shareBean) {
        Logger.info("LayoutManager", "removeShareTab:" + shareBean);
        // A removed share reaches the controllers as a share change and is followed by a redraw.
        fixedLayout.onShareChanged(shareBean);
        autoLayout.onShareChanged(shareBean);
        currentStrategy().onWindowStateChanged(layoutMode, false, true);
    }

    @Override
    public void onPollingStateChanged(VideoPollingState videoPollingState) {
        autoLayout.onPollingStateChanged(videoPollingState);
        // Polling state goes to both controllers with no redraw.
        fixedLayout.onPollingStateChanged(videoPollingState);
    }
}
