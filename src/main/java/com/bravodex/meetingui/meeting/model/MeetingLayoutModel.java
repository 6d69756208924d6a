/*
 * Turns layout notifications from the layout engine into what the meeting screen shows. A
 * LayoutManager is set up with client parameters and registers this class for notifications. Each
 * layout arrives either as raw protobuf bytes, which are parsed into a LayoutPageInfo, or as a
 * ready LayoutPageInfo. It then updates the switch icon, tells listeners, broadcasts avatar and
 * motivation setting changes, and renders through LayoutManagerUI, or through the floating window
 * while the app is on the back desk. User clicks and local broadcasts ask the engine to cycle or
 * re-apply the style, and the resulting layout comes back through the same notification path.
 */
package com.bravodex.meetingui.meeting.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.ILayoutManager;
import com.bravodex.layout.LayoutAnnotation;
import com.bravodex.layout.LayoutBlockParser;
import com.bravodex.layout.LayoutChangedNotify;
import com.bravodex.layout.LayoutManager;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.settings.MeetingSettingsFragment;
import com.bravodex.meetingui.utils.MicEnergyMonitor;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.bravodex.meetingui.utils.VoiceStimulateListener;
import com.drabefen.fastmeetingcloud.BaseMeetingService;
import com.drabefen.fastmeetingcloud.ComponentRegistry;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.MeetingRoom;
import com.drabefen.fastmeetingcloud.FloatingWindowManager;
import com.drabefen.fastmeetingcloud.LayoutBinding;
import com.drabefen.fastmeetingcloud.LayoutManagerUI;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.VoiceMotivationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <ul>
 *  <li>处理布局通知</li>
 *  <li>使用 {@link LayoutManagerUI} 显示布局</li>
 * </ul>
  */
public class MeetingLayoutModel extends BaseMeetingService
        implements LayoutChangedNotify, ScreenDeskUtil.DeskStateCallBack,
        MicEnergyMonitor.VoiceStimulationListener, VoiceStimulateListener {

    /**
     * Local broadcast actions; the constructor's filter registers only the change and update
     * actions.
     */
    public static final String ACTION_UPDATE_LAYOUT = "com.bravodex.fastmeetingclound.UPDATE_LAYOUT";
    public static final String ACTION_CHANGE_LAYOUT = "com.bravodex.fastmeetingclound.SWITCH_LAYOUT";
    public static final String ACTION_REFRESH_LAYOUT = "com.bravodex.fastmeetingclound.REFRESH_LAYOUT";

    /**
     * Shared with pageController, which is built from this same instance, so style changes and
     * rendering use one engine.
     */
    private ILayoutManager layoutManager;
    private LayoutManagerUI pageController;
    /**
     * Last layout that was applied; null until the first notification, which makes switchLayout
     * and updateLayout no-ops before then.
     */
    private LayoutPageInfo layoutInfo;
    private FloatingWindowManager floatingWindow;

    /**
     * Copy-on-write so applyLayoutType can iterate while listeners are added or removed during a
     * callback.
     */
    private final List<LayoutChangedListener> listeners;
    private Context context;
    /**
     * Set between onPause and onResume; while true, applyLayoutType skips the icon, toast and
     * listener updates.
     */
    private boolean paused;

    /**
     * Only onLayoutData(LayoutPageInfo) reads this flag; pauseReceive sets it.
     */
    private boolean receivePaused = false;
    /**
     * True while the floating window is shown in place of the in-app page; incoming layouts are
     * then routed to the window.
     */
    private boolean inBackDesk = false;

    public interface LayoutChangedListener {
        /**
         * <p>布局类型改变时回调</p>
         *
         * @param layoutType 布局类型
         */
        void onLayoutChanged(LayoutType layoutType);
    }

    /**
     * configure must run before addNotify so the engine has the client's parameters before it
     * sends any layout. The layoutReceiver field initializer has already run when the body
     * executes, so the registered receiver is non-null. host, used by configure, comes from the
     * superclass constructor.
     */
    public MeetingLayoutModel(MeetingRoom meetingRoom, LayoutBinding layoutBinding,
                              ComponentRegistry componentRegistry) {
        super(meetingRoom, layoutBinding, componentRegistry);
        listeners = new CopyOnWriteArrayList<>();
        context = meetingRoom.getActivity();
        layoutManager = new LayoutManager();
        configure(layoutManager);
        layoutManager.addNotify(this);
        pageController = new LayoutManagerUI(meetingRoom, layoutBinding, layoutManager);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHANGE_LAYOUT);
        filter.addAction(ACTION_UPDATE_LAYOUT);
        LocalBroadcastManager.getInstance(meetingRoom.getActivity()).registerReceiver(layoutReceiver, filter);
        layoutBinding.switchIcon.setOnClickListener(this::onSwitchClick);
        floatingWindow = new FloatingWindowManager(meetingRoom.getActivity());
        ScreenDeskUtil.setDeskStateCallBack(this);
    }

    private BroadcastReceiver layoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Each action maps to one method; any other action is ignored.
            if (ACTION_CHANGE_LAYOUT.equals(intent.getAction())) {
                switchLayout();
            } else if (ACTION_UPDATE_LAYOUT.equals(intent.getAction())) {
                updateLayout();
            } else if (ACTION_REFRESH_LAYOUT.equals(intent.getAction())) {
                refreshLayout();
            }
        }
    };

    /**
     * 初始化布局参数，可能会影响布局的显示
     */
    private void configure(ILayoutManager layoutManager) {
        // 设置客户端支持的布局类型
        layoutManager.setParam("layout.style.code",
                "WFS,WVA,WFA,W1,W3,WVT,WDVUD,WDC6,WV1,WV2,WV3,WV4,WV6,WC6,W501,WDFS,WDFA");
        // 窗口数量
        layoutManager.setParam("layout.screen.count", 1);
        // Avatar and voice motivation are both enabled only when the room type is 3; every other
        // room type disables both.
        boolean enabled = host.getMeetingModel().getRoomInfo().roomType == 3;
        // 房间类型为 3 时开启头像
        layoutManager.setParam("enable.user.avatar", enabled);
        // 房间类型为 3 时开启语音激励
        layoutManager.setParam("enable.voice.motivation", enabled);
        // 允许全屏
        layoutManager.setParam("enable.full.screen", "1");
        // WVA 布局容纳 6 个视频
        layoutManager.setParam("view.capacity.WVA", 6);
        // WDVUD 布局容纳 3 个视频
        layoutManager.setParam("view.capacity.WDVUD", 3);
    }

    private void onSwitchClick(View view) {
        switchLayout();
    }

    private void applyStimulation(BaseUser user) {
        layoutManager.setVoiceStimulation(user);
    }

    private void applyVoiceStimulation(BaseUser user) {
        layoutManager.setVoiceStimulation(user);
    }

    /**
     * Cycles VIDEO_AUTO to FOCUS_AUTO to FULL_SCREEN to ALL; ALL and any other type go back to
     * VIDEO_AUTO, so repeated clicks loop through four types.
     */
    private LayoutType nextLayoutType(LayoutType layoutType) {
        LayoutType newType;
        if (LayoutType.VIDEO_AUTO == layoutType) {
            newType = LayoutType.FOCUS_AUTO;
        } else if (LayoutType.FOCUS_AUTO == layoutType) {
            newType = LayoutType.FULL_SCREEN;
        } else if (LayoutType.FULL_SCREEN == layoutType) {
            newType = LayoutType.ALL;
        } else {
            newType = LayoutType.VIDEO_AUTO;
        }
        return newType;
    }

    /**
     * Reads every render attribute from one protobuf block into a LayoutPageInfo. The first two
     * values from getPageInfo become the two page arguments of the constructor. A block with no
     * share yields a null shareBean, which markFullScreen relies on.
     */
    private LayoutPageInfo buildPageInfo(FMCLayoutProto.LayoutBlock block) {
        LayoutType layoutType = LayoutBlockParser.getLayoutType(block);
        int[] pageSize = LayoutBlockParser.getPageInfo(block);
        BaseShareBean shareBean = LayoutBlockParser.getShareBean(host.getShareModel(), block);
        List<VideoInfo> videoInfos = LayoutBlockParser.getVideoInfos(block);
        int fullScreenPos = LayoutBlockParser.getFullScreenPos(block);
        int wndCount = LayoutBlockParser.getIntAttr(block, LayoutAnnotation.LayoutRenderAttr.VIDEO_COUNT);
        int shareCount = LayoutBlockParser.getIntAttr(block, LayoutAnnotation.LayoutRenderAttr.SHARE_COUNT);

        // The highlight is set by index into the untrimmed list, so this must run before
        // markFullScreen removes entries; a negative position means no focus.
        int focusPos = LayoutBlockParser.getFocusPos(block);
        if (focusPos >= 0) {
            videoInfos.get(focusPos).setIsHighlight(true);
        }

        markFullScreen(shareBean, videoInfos, fullScreenPos);

        boolean appMobile = LayoutBlockParser.isForceFollow(block);
        // Motivation and avatar count as on only when their attribute is exactly 1.
        boolean motivation = LayoutBlockParser.getIntAttr(block, LayoutAnnotation.LayoutRenderAttr.MOTIVATION) == 1;
        boolean userAvatar = LayoutBlockParser.getIntAttr(block, LayoutAnnotation.LayoutRenderAttr.USER_AVATAR) == 1;

        return new LayoutPageInfo(layoutType, pageSize[0], pageSize[1],
                shareBean, videoInfos, wndCount, shareCount, fullScreenPos,
                appMobile, userAvatar, motivation);
    }

    /**
     * fullScreenPos is one-based across the share window (if present, at position 1) followed by
     * the videos; values below 1 mean no full screen. Example: a share plus 4 videos with pos 3
     * keeps only the video at index 3-1-1 = 1.
     */
    private void markFullScreen(BaseShareBean shareBean, List<VideoInfo> videoInfos, int fullScreenPos) {
        if (fullScreenPos < 1) {
            return;
        }

        // With a share present, position 1 is the share, so every video is dropped and only the
        // share is shown full screen.
        if (shareBean != null && fullScreenPos == 1) {
            shareBean.setFullScreen(true);
            videoInfos.clear();
            Log.info(logTag, "共享窗口被设置为全屏:" + shareBean.getTitle());
            return;
        }

        int shareWndCount = shareBean == null ? 0 : 1; // 这里假设了共享数量不可能超过1
        // A position past the last window is logged and ignored, leaving the list unchanged; e.g.
        // no share, 2 videos, pos 3.
        if (fullScreenPos > videoInfos.size() + shareWndCount) {
            Log.warn(logTag, "非法的全屏pos");
            return;
        }

        // Collects non-target entries first and removes them afterwards, so indexes stay stable
        // while iterating.
        List<VideoInfo> junkList = new ArrayList<>();
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoInfo videoInfo = videoInfos.get(i);
            if (i == fullScreenPos - 1 - shareWndCount) {
                videoInfo.setFullScreen(true);
                Log.info(logTag, "用户窗口被设置为全屏 position=" + fullScreenPos);
            } else {
                junkList.add(videoInfo);
            }
        }
        // Leaves at most one video, the full-screen one, in the caller's list, which buildPageInfo
        // then stores.
        videoInfos.removeAll(junkList);
    }

    private void refreshLayout() {
        layoutManager.triggerNotification(null);
    }

    /**
     * Asks the engine for the next style; layoutInfo is not touched here and is replaced only when
     * the resulting notification arrives.
     */
    private void switchLayout() {
        if (layoutInfo == null) {
            return;
        }
        LayoutType curType = layoutInfo.getLayoutType();
        int wndCount = layoutInfo.getWndCount();
        int shareCount = layoutInfo.getShareCount();

        LayoutType newType = nextLayoutType(curType);
        layoutManager.transformStyle(newType.getLayout());

        String logContent = "手动切换布局:{ curType=" + String.valueOf(curType)
                + " wndCount=" + wndCount + " shareCount=" + shareCount
                + " newType=" + String.valueOf(newType) + "}";
        AppUtils2.logTagged(logTag, logContent);
    }

    /**
     * Re-applies the current style so the engine re-evaluates it; used after moving between the
     * floating window and the in-app page.
     */
    private void updateLayout() {
        if (layoutInfo == null) {
            return;
        }
        LayoutType curType = layoutInfo.getLayoutType();
        layoutManager.transformStyle(curType.getLayout());
    }

    /**
     * Must run before layoutInfo is replaced, because it compares with the previous type and
     * returns early when the type has not changed. The toast is suppressed in the waiting room,
     * but the icon and listeners are still updated.
     */
    private void applyLayoutType(LayoutType layoutType) {
        if (paused) {
            return;
        }
        if (layoutInfo != null && layoutInfo.getLayoutType() == layoutType) {
            return;
        }
        int drawableId;
        int strId;
        if (LayoutType.FOCUS_AUTO == layoutType) {
            drawableId = R.mipmap.icon_layout_jd;
            strId = R.string.meetingui_switch_focus_layout;
        } else if (LayoutType.FULL_SCREEN == layoutType) {
            drawableId = R.mipmap.icon_layout_qp;
            strId = R.string.meetingui_switch_full_layout;
        } else if (LayoutType.VIDEO_AUTO == layoutType) {
            drawableId = R.mipmap.icon_layout_jf;
            strId = R.string.meetingui_switch_split_layout;
        } else {
            drawableId = R.mipmap.icon_layout_gd;
            strId = R.string.meetingui_switch_fixed_layout;
        }
        sharedDependency.switchIcon.setImageResource(drawableId);
        if (!host.getWaitingRoomModel().isWaitingRoom()) {
            ToastUtils.show(host.getActivity(), strId);
        }
        for (LayoutChangedListener listener : listeners) {
            listener.onLayoutChanged(layoutType);
        }
    }

    /**
     * Must also run before layoutInfo is replaced. On the first layout (layoutInfo null) both
     * broadcasts are sent; after that, each is sent only when its flag toggles. The static flag in
     * MeetingSettingsFragment is written before sending, so receivers read the new value.
     */
    private void broadcastSettingChanges(LayoutPageInfo layoutPageInfo) {
        boolean avatarUpdate = true;
        boolean motivationUpdate = true;

        if (layoutInfo != null) {
            avatarUpdate = layoutInfo.isUserAvatar() != layoutPageInfo.isUserAvatar();
            motivationUpdate = layoutInfo.isMotivation() != layoutPageInfo.isMotivation();
        }

        if (avatarUpdate) {
            Intent intent = new Intent("com.bravodex.fastmeetingclound.CHANGE_AVATAR");
            MeetingSettingsFragment.showAvatarFlag = layoutPageInfo.isUserAvatar();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        if (motivationUpdate) {
            Intent intent = new Intent("com.bravodex.fastmeetingclound.CHANGE_MOTIVATION");
            MeetingSettingsFragment.motivationFlag = layoutPageInfo.isMotivation();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * The contains check keeps a listener from being added twice and notified twice.
     */
    public void addLayoutChangedListener(LayoutChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 清空当前页面
     */
    public void clearCurPage() {
        // Subtracts one from the stored page before passing it to clearPage, and uses 0 before any
        // layout has arrived.
        if (layoutInfo != null) {
            pageController.clearPage(layoutInfo.getPage() - 1);
        } else {
            pageController.clearPage(0);
        }
    }

    public ILayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Reports FOCUS_AUTO until the first layout is received.
     */
    public LayoutType getLayoutType() {
        if (layoutInfo == null) {
            return LayoutType.FOCUS_AUTO;
        }
        return layoutInfo.getLayoutType();
    }

    /**
     * The window is shown only on the change into the backed state, when the floating-window
     * option is on and the activity is not finishing. Repeated backed=true calls do nothing while
     * inBackDesk is set. The cast works because context is the room's activity.
     */
    @Override
    public void onBackDesk(boolean backed) {
        if (context != null) {
            Activity activity = (Activity) context;
            if (GlobalConfig.getInstance().isVideoFloatingWindowDisplay()) {
                if (!activity.isFinishing()) {
                    if (!inBackDesk && backed) {
                        inBackDesk = true;
                        floatingWindow.showFloatingWindow(null);
                        updateLayout();
                    }
                }
            }
        }
        // Leaving the back desk always resets the flag and destroys the window, even if it was
        // never shown.
        if (!backed) {
            inBackDesk = false;
            floatingWindow.destroy();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both voice sources are registered here and removed in onDestroy.
        MicEnergyMonitor.getInstance().addListener(this);
        VoiceMotivationManager.Companion.getInstance().addVoiceStimulateListener(this);
    }

    /**
     * Synchronized so concurrent byte notifications parse and apply one at a time. Only the first
     * block is used; a layout with no blocks or bad bytes throws, and the catch only logs it.
     * Steps that already ran before the exception keep their effect.
     */
    @Override
    public synchronized void onLayoutData(byte[] data, int dataLength) {
        try {
            FMCLayoutProto.Layout layout = FMCLayoutProto.Layout.parseFrom(data);
            FMCLayoutProto.LayoutBlock block = layout.getBlocks(0);
            LayoutPageInfo layoutBlock = buildPageInfo(block);
            applyLayoutType(layoutBlock.getLayoutType());
            broadcastSettingChanges(layoutBlock);
            layoutInfo = layoutBlock;
            Log.info("LayoutManagerUI", "receive LayoutPageInfo=" + layoutInfo.toString());

            // On the back desk the in-app page is cleared and the layout goes to the floating
            // window instead.
            if (inBackDesk) {
                pageController.clearPage(0);
                floatingWindow.updateLayout(layoutBlock);
            } else {
                pageController.onLayoutDataReceived(layoutBlock);
            }

        } catch (Exception e) {
            Log.error("LayoutManagerUI", "error on receive layout data:" + e.getMessage());
        }
    }

    /**
     * Same apply order as the byte overload, without parsing, and it ignores layouts entirely
     * while receivePaused is set.
     */
    @Override
    public void onLayoutData(LayoutPageInfo layoutPageInfo) {
        if (receivePaused) {
            return;
        }

        try {
            applyLayoutType(layoutPageInfo.getLayoutType());
            broadcastSettingChanges(layoutPageInfo);
            layoutInfo = layoutPageInfo;
            Log.info("LayoutManagerUI", "receive LayoutPageInfo=" + layoutInfo.toString());

            if (inBackDesk) {
                pageController.clearPage(0);
                floatingWindow.updateLayout(layoutPageInfo);
            } else {
                pageController.onLayoutDataReceived(layoutPageInfo);
            }

        } catch (Exception e) {
            Log.error("LayoutManagerUI", "error on receive layout data:" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        if (inBackDesk) {
            inBackDesk = false;
            floatingWindow.destroy();
        }
        MicEnergyMonitor.getInstance().removeListener(this);
        VoiceMotivationManager.Companion.getInstance().removeVoiceStimulateListener(this);
        LocalBroadcastManager.getInstance(host.getActivity()).unregisterReceiver(layoutReceiver);
        ScreenDeskUtil.clearDeskStateCallBack();
    }

    @Override
    public void onPause() {
        // paused is set before super.onPause and cleared after super.onResume.
        paused = true;
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (inBackDesk) {
            inBackDesk = false;
            floatingWindow.destroy();
            updateLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStimulate(BaseUser user) {
        // The stimulation is applied through host.post rather than on the calling thread.
        host.post(() -> applyStimulation(user));
    }

    @Override
    public void onVoiceStimulation(BaseUser user) {
        // Skipped when the local user's isPrivateChatDone is true; otherwise the user is applied
        // through host.post.
        if (host.getUserModel().getLocalUser().isPrivateChatDone()) return;
        host.post(() -> applyVoiceStimulation(user));
    }


    /**
     * 暂停布局通知；mode 为 4294967295 时忽略收到的布局数据
     *
     * @param mode 暂停模式
     */
    public void pauseReceive(long mode) {
        // receivePaused is true only for exactly that mode and is cleared by any other value;
        // every mode is still passed on to pauseNotification.
        receivePaused = 4294967295L == mode;
        layoutManager.pauseNotification(mode);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeLayoutChangedListener(LayoutChangedListener listener) {
        listeners.remove(listener);
    }

}
