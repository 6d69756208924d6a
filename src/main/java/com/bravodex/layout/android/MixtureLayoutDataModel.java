/*
 * Keeps an automatic layout model and a fixed layout model side by side and forwards most meeting
 * events (windows, videos, share tabs, paging, full screen, room window state) to both, so each
 * keeps its own state current. Only the model picked by layoutMode is then asked to sync, notify
 * or report the current page. layoutMode is recomputed from room window state pushed into
 * changeLayout, from explicit layout type requests, and from speaker and host changes. Both models
 * publish through one shared callback that turns a LayoutPageInfo into a serialized Layout and
 * hands the bytes to the inherited notifies listeners.
 */
package com.bravodex.layout.android;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.modules.MeetingLayoutModel;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.AbsLayoutDataModel;
import com.bravodex.layout.LayoutBuilder;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.Iterator;
import java.util.List;

/**
 * Registered in the constructor as the RoomWndStateInterface of the meeting's layout model.
 */
public class MixtureLayoutDataModel extends AbsLayoutDataModel implements MeetingLayoutModel.RoomWndStateInterface {

    private static final String TAG = "LayoutManager";

    /**
     * Selects the active model in getLayoutModel. It starts in auto mode and returns to auto
     * whenever speaker or host state is cleared.
     */
    private int layoutMode = AbsLayoutModel.MODE_AUTO;
    /**
     * Split style recorded from the last changeLayout call with what == 2. -1 means none is
     * recorded, and setLayoutType only consults room state when this is at least 0.
     */
    private long speakerSplitStyle = -1;

    private final AbsLayoutModel autoLayoutModel;
    private final AbsLayoutModel fixedLayoutModel;

    /**
     * Last state given to changeLayout. setLayoutType reads its layoutMode, but only when a
     * speaker split style has been recorded.
     */
    private RoomWndState roomWndState;

    public MixtureLayoutDataModel(MeetingContext context) {
        super(context);
        // Both models publish through this one callback, so pages from either model end up in
        // notifyLayoutChanged(LayoutPageInfo) below.
        IPublishLayoutAction action = this::notifyLayoutChanged;
        autoLayoutModel = new AutoLayoutDataModel(context, action, getLayoutConfig());
        fixedLayoutModel = new FixedLayoutDataModel(context, action, getLayoutConfig());
        // Registration is skipped when there is no context or no meeting layout model.
        if (meetingContext != null && meetingContext.getLayoutModel() != null) {
            meetingContext.getLayoutModel().setRoomWndStateInterface(this);
        }
    }

    @Override
    public int setLayoutType(LayoutType layoutType) {
        // Auto-style types always force auto mode. Any other type can yield fixed mode only when
        // there is a host or another user is sharing, and a speaker split style is recorded. If
        // the stored room state then maps to fixed, fixed mode is used; otherwise the request is
        // downgraded to VIDEO_AUTO. Without a host or broadcaster, every request becomes
        // VIDEO_AUTO.
        if (layoutType == LayoutType.VIDEO_AUTO || layoutType == LayoutType.FOCUS_AUTO
                || layoutType == LayoutType.FULL_SCREEN) {
            layoutMode = AbsLayoutModel.MODE_AUTO;
        } else if (meetingContext.getUserModel().hasHost() || hasBroadcaster()) {
            if (speakerSplitStyle >= 0) {
                if (getLayoutMode(roomWndState.layoutMode, speakerSplitStyle) == AbsLayoutModel.MODE_FIXED) {
                    layoutMode = AbsLayoutModel.MODE_FIXED;
                } else {
                    layoutMode = AbsLayoutModel.MODE_AUTO;
                    layoutType = LayoutType.VIDEO_AUTO;
                }
            } else {
                layoutMode = AbsLayoutModel.MODE_AUTO;
            }
        } else {
            layoutMode = AbsLayoutModel.MODE_AUTO;
            layoutType = LayoutType.VIDEO_AUTO;
        }

        int result;
        if (layoutMode == AbsLayoutModel.MODE_FIXED) {
            Logger.debug(TAG, "设置为固定布局");
            // In fixed mode the requested layoutType is ignored and the fixed model keeps its own
            // current type.
            result = fixedLayoutModel.onLayoutTypeChanged(layoutMode, fixedLayoutModel.getLayoutType());
        } else {
            Logger.debug(TAG, "设置为自动布局");
            result = autoLayoutModel.onLayoutTypeChanged(layoutMode, layoutType);
        }
        // Both models learn the new mode, not just the active one, so the idle model knows it is
        // not the one driving the layout.
        autoLayoutModel.setFixedOrAutoMode(layoutMode);
        fixedLayoutModel.setFixedOrAutoMode(layoutMode);

        // getLayoutModel already reflects the new layoutMode here, so the sync goes to the model
        // just chosen.
        getLayoutModel().syncLayout(layoutMode, true, true);
        return result;
    }

    @Override
    public int setVideoFullScreen(long userId, int videoId, boolean fullScreen) {
        // Both models record the full-screen flag so it survives a later switch between them. Only
        // the active model notifies.
        autoLayoutModel.onVideoFullScreen(userId, videoId, fullScreen);
        fixedLayoutModel.onVideoFullScreen(userId, videoId, fullScreen);
        getLayoutModel().notifyLayoutChanged(layoutMode, true);
        return 0;
    }

    @Override
    public int setShareTabFullScreen(long shareTabId, boolean fullScreen) {
        autoLayoutModel.onShareTabFullScreen(shareTabId, fullScreen);
        fixedLayoutModel.onShareTabFullScreen(shareTabId, fullScreen);
        getLayoutModel().notifyLayoutChanged(layoutMode, true);
        return 0;
    }

    @Override
    public void changeLayout(RoomWndState layout, int what) {
        if (layout == null) {
            return;
        }

        // A what of 0 never touches the avatar setting, and a negative showUserAvatar means no
        // value. Otherwise 1 enables avatars and any other non-negative value disables them.
        if (what != 0 &&
                layout.showUserAvatar >= 0) {
            layoutConfig.setParam("enable.user.avatar",
                    layout.showUserAvatar == 1);
        }
        roomWndState = layout;
        int layoutType = layout.layoutMode;
        long splitStyle = layout.splitArea.userData;
        Logger.debug(TAG, "onLayoutChanged what=" + what + " layoutMode=" + layoutType + " splitStyle=" + RoomWndState.SplitStyle.setValue((int) layout.splitArea.userData) + "(" + splitStyle + ")");

        // Only what == 2 records the speaker split style; other updates leave the previous value
        // in place.
        if (what == 2) {
            speakerSplitStyle = layout.splitArea.userData;
        }

        // The mode is recomputed from every incoming state. For example, STANDARD_LAYOUT with
        // SPLIT_STYLE_AUTO gives fixed mode when a host is present and the local user is not done
        // speaking.
        layoutMode = getLayoutMode(layoutType, splitStyle);
        Logger.debug(TAG, "set layoutMode=" + layoutMode + " (0 fixed layout; 1 auto layout)");

        // Both models absorb the new state before the notify, so the active model publishes from
        // updated data.
        autoLayoutModel.onLayoutChanged(layout, what, layoutMode);
        fixedLayoutModel.onLayoutChanged(layout, what, layoutMode);

        getLayoutModel().notifyLayoutChanged(layoutMode, true);
    }

    @Override
    public void mainSpeakerChanged(BaseUser user) {
        Logger.debug(TAG, "mainSpeakerChanged user=" + user.getNickName()
                + " done=" + user.isMainSpeakerDone() + ",wait=" + user.isMainSpeakerWait() + ",none=" + user.isMainSpeakerNone());

        fixedLayoutModel.onMainSpeakerChanged(user);
        autoLayoutModel.onMainSpeakerChanged(user);

        // The reset flag passed to syncLayout is false only while the user is waiting to become
        // main speaker.
        boolean isReset = true;
        if (user.isMainSpeakerDone()) {
            // Only the local user finishing as main speaker forces auto mode; a remote user
            // finishing leaves the mode unchanged.
            if (user.isLocalUser()) {
                layoutMode = AbsLayoutModel.MODE_AUTO;
                speakerSplitStyle = -1;
            }
        } else if (user.isMainSpeakerWait()) {
            isReset = false;
        } else if (user.isMainSpeakerNone()) {
            // When speaker state is cleared but a host remains, the current mode and split style
            // are kept.
            if (!meetingContext.getUserModel().hasHost()) {
                layoutMode = AbsLayoutModel.MODE_AUTO;
                speakerSplitStyle = -1;
            }
        }
        getLayoutModel().syncLayout(layoutMode, isReset, true);
    }

    @Override
    public void addWindow(VideoInfo videoInfo) {
        Logger.info(TAG, "onUserAdd:" + videoInfo);
        fixedLayoutModel.onUserAdd(videoInfo);
        autoLayoutModel.onUserAdd(videoInfo);

        // Window and video changes sync without a reset, unlike layout type changes and share tab
        // activation.
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    @Override
    public void removeWindow(long userId) {
        Logger.info(TAG, "onUserLeave:" + userId);
        fixedLayoutModel.onUserRemove(userId);
        autoLayoutModel.onUserRemove(userId);

        // If there is no host, or the leaving user is the host, the layout falls back to auto and
        // the recorded split style is cleared.
        BaseUser host = meetingContext.getUserModel().getHost();
        if (host == null || host.getUserId() == userId) {
            layoutMode = AbsLayoutModel.MODE_AUTO;
            speakerSplitStyle = -1;
        }
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    @Override
    public void changeVideoFullScreenState(VideoInfo videoInfo) {

    }

    @Override
    public void openVideo(VideoInfo videoInfo) {
        Logger.info(TAG, "onVideoOpen:" + videoInfo);
        fixedLayoutModel.onVideoOpen(videoInfo);
        autoLayoutModel.onVideoOpen(videoInfo);
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    @Override
    public void closeVideo(VideoInfo videoInfo) {
        Logger.info(TAG, "onVideoClose:" + videoInfo);
        fixedLayoutModel.onVideoClose(videoInfo);
        autoLayoutModel.onVideoClose(videoInfo);
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    @Override
    public void changeVideoPosition(List<VideoInfo> videoInfos) {
        // Position changes update both models but trigger no sync.
        fixedLayoutModel.onVideoPositionChanged(videoInfos);
        autoLayoutModel.onVideoPositionChanged(videoInfos);
    }

    @Override
    public void setReceiveVideo(boolean receiveVideo) {
        Logger.info(TAG, "setReceiveVideo:" + receiveVideo);
        fixedLayoutModel.onReceiveVideoStateChanged(receiveVideo);
        autoLayoutModel.onReceiveVideoStateChanged(receiveVideo);
        // Receive-video toggles sync with both flags false.
        getLayoutModel().syncLayout(layoutMode, false, false);
    }

    @Override
    public int goPage(int turnMode, int pageIndex) {
        Logger.info(TAG, "goPage: screen=" + turnMode + " page=" + pageIndex);
        fixedLayoutModel.flipOver(turnMode, pageIndex);
        autoLayoutModel.flipOver(turnMode, pageIndex);
        getLayoutModel().syncLayout(layoutMode, false, false);
        // Both models flip pages, but the page number returned comes from the active model only.
        return getLayoutModel().getCurrentPage();
    }

    @Override
    public void addShareTab(BaseShareBean baseShareBean) {
        Logger.info(TAG, "addShareTab:" + baseShareBean);
        fixedLayoutModel.onShareTabAdd(baseShareBean);
        // Adding a share tab does not sync on its own; activating one syncs with a reset.
        autoLayoutModel.onShareTabAdd(baseShareBean);
    }

    @Override
    public void activeShareTab(BaseShareBean baseShareBean) {
        Logger.info(TAG, "activeShareTab:" + baseShareBean);
        fixedLayoutModel.onShareTabActive(baseShareBean);
        autoLayoutModel.onShareTabActive(baseShareBean);
        getLayoutModel().syncLayout(layoutMode, true, true);
    }

    @Override
    public void removeShareTab(BaseShareBean baseShareBean) {
        Logger.info(TAG, "removeShareTab:" + baseShareBean);
        fixedLayoutModel.onShareTabRemove(baseShareBean);
        autoLayoutModel.onShareTabRemove(baseShareBean);
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    @Override
    public boolean refreshLayout() {
        getLayoutModel().syncLayout(layoutMode, true, true);
        return true;
    }

    @Override
    public void setRoomWndState() {
        getLayoutModel().setRoomWndState();
    }

    /**
     * Any layoutMode other than MODE_AUTO selects the fixed model.
     */
    private AbsLayoutModel getLayoutModel() {
        return layoutMode == AbsLayoutModel.MODE_AUTO ? autoLayoutModel : fixedLayoutModel;
    }

    private FMCLayoutProto.Layout buildLayoutInfo(LayoutPageInfo layoutPageInfo) {
        // Copies each LayoutPageInfo field into the builder, encoding the avatar and motivation
        // booleans as 1 or 0.
        LayoutBuilder builder = new LayoutBuilder(layoutPageInfo.getLayoutType(), layoutPageInfo.isForceFollow());
        builder.videoCount(layoutPageInfo.getWndCount()).pages(layoutPageInfo.getPageCount(), layoutPageInfo.getPage())
                .shareCount(layoutPageInfo.getShareCount()).pageInfo(layoutPageInfo.getWindows(),
                        layoutPageInfo.getShareBean()).fullScreenPos(layoutPageInfo.getFullScreenPos())
                .focusPos(layoutPageInfo.getFocusPos()).userAvatar(layoutPageInfo.isUserAvatar() ? 1: 0)
                .motivation(layoutPageInfo.isMotivation() ? 1 : 0);
        return builder.build();
    }

    private void notifyLayoutChanged(LayoutPageInfo layoutPageInfo) {
        // Null pages are dropped and nothing is published.
        if (layoutPageInfo == null) {
            return;
        }
        Logger.info(TAG, "publish LayoutPageInfo=" + layoutPageInfo.toString());
        byte[] bytes = buildLayoutInfo(layoutPageInfo).toByteArray();
        notifyLayoutChanged(notifies, bytes, bytes.length);
    }

    /**
     * Checks run in order. With no host and no broadcaster, the result is auto. If the local user
     * is done as main speaker, it is auto. Standard or cultivate layouts with SPLIT_STYLE_AUTO
     * give fixed. Otherwise the result is fixed only for a split style from 1 to 999. For example,
     * 4 gives fixed, while 0 or 1000 gives auto.
     */
    private int getLayoutMode(int layoutType, long splitStyle) {
        if (!meetingContext.getUserModel().hasHost() && !hasBroadcaster()) {
            return AbsLayoutModel.MODE_AUTO;
        }

        BaseUser localUser = meetingContext.getUserModel().getLocalUser();
        if (localUser != null && localUser.isMainSpeakerDone()) {
            return AbsLayoutModel.MODE_AUTO;
        }

        if (layoutType == com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue()
                || layoutType == com.ixrodor.meeting.entities.LayoutType.CULTIVATE_LAYOUT.getValue()) {

            if (RoomWndState.SplitStyle.SPLIT_STYLE_AUTO.getValue() == splitStyle) {
                return AbsLayoutModel.MODE_FIXED;
            }
        }

        return splitStyle > 0 && splitStyle < 1000 ? AbsLayoutModel.MODE_FIXED : AbsLayoutModel.MODE_AUTO;
    }

    /**
     * True only when the local user exists, is not the broadcaster, and at least one non-null
     * share bean belongs to another user.
     */
    private boolean hasBroadcaster() {
        List<BaseShareBean> shareBeans = meetingContext.getShareModel().getShareBeans();
        if (shareBeans.isEmpty()) {
            return false;
        }

        BaseUser localUser = meetingContext.getUserModel().getLocalUser();
        if (localUser == null || localUser.isBroadcaster()){
            return false;
        }

        for (BaseShareBean shareBean : shareBeans) {
            if (shareBean == null) {
                continue;
            }

            if (shareBean.getUserId() == localUser.getUserId()) {
                continue;
            }

            return true;
        }
        return false;
    }

    @Override
    public void setVoiceStimulation(BaseUser user) {
        super.setVoiceStimulation(user);

        // Defaults to false when unset. The cast assumes a Boolean was stored under this key.
        boolean isMotivation = (boolean) layoutConfig.getParam("enable.voice.motivation", false);
        if (!isMotivation) {
            return;
        }

        // Only the auto model handles voice stimulation, and a sync follows only when it reports a
        // change. The sync still goes to whichever model is active.
        if (autoLayoutModel.setVoiceStimulation(user)) {
            getLayoutModel().syncLayout(layoutMode, true, true);
        }
    }

    @Override
    public void updateLayoutConfigParam(String key, Object param) {
        layoutConfig.setParam(key, param);

        // Only the avatar key triggers an immediate sync; other keys take effect on the next sync.
        if (key.equals("enable.user.avatar")) {
            getLayoutModel().syncLayout(layoutMode, true, true);
        }
    }

    @Override
    public void onVideoPollingStateNotify(VideoPollingState videoPollingState) {
        // Polling state reaches both models with no sync.
        autoLayoutModel.onVideoPollingStateNotify(videoPollingState);
        fixedLayoutModel.onVideoPollingStateNotify(videoPollingState);
    }
}
