/*
 * Keeps an ordered list of video screen views in step with the stream list held by the shared
 * video model, plus a separate preview view for the local camera. The constructor registers the
 * controller as a video-model observer and a user-state listener, and release undoes both
 * registrations. Each model notification is first merged into the controller's own copy of the
 * stream list. It is then dispatched by type to add, remove, reorder, full-screen, receive-state,
 * render-open or local-disable handling. Screen additions, removals and moves are reported to an
 * optional change listener, and several layout callbacks are held back while the model reports a
 * full-screen item.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.hardware.Camera;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.RoomNodeStore;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.VideoItem;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 视频控制类， 控制视频屏幕列表的增/删/位置更改/视频状态同步
 */
public class VideoController implements Observer, CameraDeviceController.PreviewSizeListener {
    private static final String TAG = "VideoController";

    /**
     * Used to construct every VideoScreenView created here, including the blank screens added by
     * addScreens and addVideoScreen.
     */
    private Context context;

    private VideoModel videoModel;
    /**
     * Shared singleton; the listener added to it in the constructor must be removed in release, or
     * the anonymous listener keeps this controller and its views reachable.
     */
    private UserModel3 userManager;

    /**
     * 所有远程+本地视频的数据
     */
    private List<VideoItem> videoInfos = new ArrayList<>();
    /**
     * 所有视频的视频View
     */
    private ArrayList<VideoScreenView> screenViews = new ArrayList<>();
    /**
     * Scratch list reused by removeEmptyScreens: screens are collected first and removed
     * afterwards, so the index loop over screenViews never sees its own list shrink.
     */
    private ArrayList<VideoScreenView> removedScreens = new ArrayList<>();

    /**
     * 本地视频的数据
     */
    private VideoItem localVideoInfo;
    /**
     * 本地视频的视图
     */
    private VideoScreenView localScreenView;

    /**
     * Optional; every call site checks it for null, so without a listener the screen list is still
     * updated but nothing is told to lay it out.
     */
    private VideoScreenChangeListener screenChangeListener;
    /**
     * Target screen count; it starts at four to match the four blank screens made in the
     * constructor, and removeVideoScreen pads the list back up to its value.
     */
    private LayoutMark layoutMark = LayoutMark.VideoLayoutFour;
    /**
     * Kept as a field so release can remove the same instance that was added.
     */
    private UserHelper.UserStateUpdateListener userStateListener;

    public VideoController(Context context) {
        this.context = context;
        userManager = UserModel3.getInstance();
        videoModel = VideoModel.getInstance();

        // 监听视频状态变化
        videoModel.addObserver(this);

        // 仅在需要摄像头时打开摄像头
        if (RoomNodeStore.isCameraRequired()) {
            // A return of -1 only produces a toast; the preview-size listener and the disabled
            // state below are still set.
            int ret = CameraDeviceController.getInstance().open(context);
            if (ret == -1) {
                ToastUtils2.show(AppResources.StringRes2.camera_open_failed);
            }

            CameraDeviceController.getInstance().setPreviewSizeListener(this);
            // The camera starts disabled when receiving video is turned off at entry.
            CameraDeviceController.getInstance().setDisabledState(!ReceiveDataRules.isReceiveVideoEnable());
        }

        // 监听用户信息变化
        userStateListener = createUserStateListener();
        userManager.addStateListener(userStateListener);

        for (int i = 0; i < 4; i++) { // 初始化时就先创建4个空的screenView，之后根据需要进行增删改
            screenViews.add(new VideoScreenView(context));
        }

        // The local preview lives outside screenViews; it shows the local item until
        // addVideoScreen moves a local item into the grid, and gets it back in removeVideoScreen.
        localScreenView = new VideoScreenView(context);


        // Must come after localScreenView is created, since setupLocalVideo attaches the new local
        // item to it.
        setupLocalVideo();
    }

    /**
     * 根据新的videoInfo列表，重新排列视频视图列表的顺序
     */
    private void refreshScreenPositions(){
        // 进行顺序比较
        reorderScreens();

        // 没有全屏画面时通知位置变化
        if (screenChangeListener != null && !videoModel.hasFullScreenItem()) {
            // The live list is passed, not a copy, so the listener sees later changes too.
            screenChangeListener.onVideoPositionChange(screenViews);
        }

        // 输出日志信息
        for (VideoScreenView screenView : screenViews) {
            if (screenView.getVideoInfo() != null) {
                Logger.debug(TAG, "videoScreenView : getVideoInfo: " + screenView.getVideoInfo().toString());
            }
        }
    }

    /**
     * 移除视频画面
     * @param videoInfo 要移除的视频
     */
    private void removeVideoScreen(VideoItem videoInfo){
        // Screens are matched on user id plus channel id here, not on equals as in
        // findScreenByInfo. The break after the removal ends the for-each before its iterator
        // advances again, which would otherwise throw ConcurrentModificationException.
        for (VideoScreenView screenView : screenViews) {
            // 找到对应的视频视图
            if (screenView.getVideoInfo() != null && screenView.getVideoInfo().getUserId() == videoInfo.getUserId() &&
                    screenView.getVideoInfo().getChannelId() == videoInfo.getChannelId()) {

                screenView.detachVideo(); // 移除渲染器
                screenViews.remove(screenView); // 移除视频视图

                // 当剩余的视频屏幕小于布局控制器设置的数量，则增加视屏屏幕
                if (screenViews.size() < layoutMark.getValue()) {
                    addScreens(layoutMark.getValue() - screenViews.size());
                }

                // 视屏屏幕移除时进行动画处理
                if (screenChangeListener != null) {
                    screenChangeListener.onVideoScreenRemove(screenView);
                    // 没有全屏画面时重新布局
                    if (!videoModel.hasFullScreenItem()) {
                        screenChangeListener.onVideoPositionChange(screenViews);
                    }
                }

                break;
            }
        }

        // 若移除的是本地视频，则重置本地的视图
        if (videoInfo.isLocal()) {
            // Runs even when no grid screen matched, so a removed local item always ends up back
            // on the separate preview view.
            localScreenView.attachVideo(videoInfo);
        }

        Logger.debug(TAG, "videoScreenViews size : " + screenViews.size());
    }

    /**
     * 在会议中接收点更改时更改接收状态
     */
    private void updateReceiveState(boolean isRecEnable) {
        // 语音会议时不做动作
        if (MeetingModel.getInstance().isAudioOnly()) {
            // In an audio-only meeting neither the camera state nor the listener is touched.
            return;
        }

        // 设置摄像头是否被停用
        CameraDeviceController.getInstance().setDisabledState(!isRecEnable);
        // Turning receiving off also ends any full-screen view through the model, but only when a
        // listener is set.
        if (!isRecEnable) {
            // 停止接收时要恢复到小窗口显示
            VideoScreenView videoScreenView = findFullScreen();
            if (videoScreenView != null && screenChangeListener != null) {
                videoModel.setFullScreenItem(videoScreenView.getVideoInfo(), false);
            }
        }

        // 更改接收状态后动画处理
        if (screenChangeListener != null) {
            screenChangeListener.onVideoRecStateChanged(isRecEnable, screenViews);
        }
    }

    /**
     * 移除空白的屏幕
     * @return 视频屏幕的当前个数
     */
    private int removeEmptyScreens() {
        removedScreens.clear();
        for (int i = 0; i < screenViews.size(); i++) {
            VideoScreenView videoScreenView = screenViews.get(i);

            // Because removal is deferred, the size check sees the full list each time: four blank
            // screens all pass with size 4, so all four are collected and the list ends empty; the
            // layout switchers then add screens back.
            if (videoScreenView != null && videoScreenView.getVideoInfo() == null && screenViews.size() > 1) {
                removedScreens.add(videoScreenView);
            }
        }

        for (VideoScreenView videoScreenView : removedScreens) {
            screenViews.remove(videoScreenView);

            if (screenChangeListener != null) {
                screenChangeListener.onVideoScreenRemove(videoScreenView);
            }
        }

        // The returned count is what the layout switchers compare against their target.
        return screenViews.size();
    }

    /**
     * 跳过第一个
     * @param screenViews 屏幕列表
     * @return 除第一个外的屏幕列表
     */
    private ArrayList<VideoScreenView> skipFirstScreen(ArrayList<VideoScreenView> screenViews) {
        // Builds a new list holding the same view objects; an empty or one-element input gives an
        // empty result.
        ArrayList<VideoScreenView> results = new ArrayList<>();
        for (int i = 1; i < screenViews.size(); i++) {
            results.add(screenViews.get(i));
        }
        return results;
    }

    /**
     * 添加新的屏幕
     *
     * @param count 所要新增的屏幕个数
     * @return 新增后的屏幕个数
     */
    private int addScreens(int count) {
        // A count of zero or less adds nothing, and each added screen is reported to the listener.
        for (int i = 0; i < count; i++) {
            VideoScreenView videoScreenView = new VideoScreenView(context);
            screenViews.add(videoScreenView);

            if (screenChangeListener != null) {
                screenChangeListener.onVideoScreenAdd(videoScreenView);
            }
        }
        return screenViews.size();
    }

    /**
     * 重新排序
     */
    private void reorderScreens(){
        List<VideoItem> tempVideoInfoList = new ArrayList<>(); // 视频数据列表
        // Works on a copy of the stream list while screenViews is rearranged in place.
        tempVideoInfoList.addAll(videoInfos); // 拷贝

        // 一一比较对应位置的数据是否相同，
        // 若不相同，则将视频屏幕列表中匹配的视频屏幕移到视频数据列表对应的位置
        for (int i = 0; i < tempVideoInfoList.size(); i++) {
            // Stops early when there are more streams than screens.
            if (i >= screenViews.size()) {
                break;
            }

            VideoItem videoInfo = tempVideoInfoList.get(i); // 视频数据列表的数据
            VideoScreenView videoScreenView = screenViews.get(i); // 视频屏幕列表中对应位置的数据

            // Blank entries on either side are left where they are.
            if (videoInfo == null || videoScreenView.getVideoInfo() == null) {
                continue;
            }

            if (videoInfo.getUserId() != videoScreenView.getVideoInfo().getUserId()
                || videoInfo.getChannelId() != videoScreenView.getVideoInfo().getChannelId()) {
                // videoScreenViews.get(i)与tempList.get(i)不相等，
                // 若视图列表中存在该VideoItemInfo，
                // 则将该VideoView移动到指定位置i

                for (int j = 0; j < tempVideoInfoList.size() && j < screenViews.size(); j++) {
                    if (screenViews.get(j) != null && screenViews.get(j).getVideoInfo() != null &&
                            screenViews.get(j).getVideoInfo().getUserId() == tempVideoInfoList.get(i).getUserId() &&
                            screenViews.get(j).getVideoInfo().getChannelId() == tempVideoInfoList.get(i).getChannelId()
                    ) {

                        // 将该VideoView移动到位置i
                        screenViews.add(i, screenViews.remove(j));
                        Logger.debug(TAG, j + "--------->" + i);
                    }

                }
            }
        }
    }

    /**
     * 合并两个列表的视频信息数据
     *
     * @param videoInfos 视频信息列表
     * @param videoInfo  关注的那路视频信息
     * @return 合并过后的关注视频信息
     */
    private VideoItem mergeVideoInfos(List<VideoItem> videoInfos, VideoItem videoInfo) {

        // Starts as the notification's focused item and is merged with any old entry equal to it
        // that the scan below reaches.
        VideoItem result = videoInfo;
        List<VideoItem> tempList = new ArrayList<>();

        for (int i = 0; i < videoInfos.size(); i++) {
            VideoItem updateInfo = videoInfos.get(i);

            boolean isUpdated = false;
            for (int j = 0; j < this.videoInfos.size(); j++) {
                VideoItem oldInfo = this.videoInfos.get(j);

                if (oldInfo.equals(result)) { // 关注的视频
                    result = result.merge(oldInfo); // 合并关注的视频信息
                }

                if (updateInfo.equals(oldInfo)) {
                    // The incoming item is merged with its old counterpart. The result follows the
                    // incoming list's order, and old entries missing from it are dropped. Example:
                    // old [A,B,C] and incoming [B,D] give [B merged with old B, D].
                    tempList.add(updateInfo.merge(oldInfo)); // 将新的info优先进行status的合并
                    isUpdated = true;
                    break;
                }
            }

            if (!isUpdated) {
                // 还没添加的项进行添加
                tempList.add(updateInfo);
            }
        }

        // The controller's list is replaced wholesale, not edited in place.
        this.videoInfos = tempList;
        return result;
    }

    /**
     * 初始化本地视频信息
     */
    private void initLocalVideoInfo() {
        // A fresh item is registered with the model as the local item before any view uses it.
        localVideoInfo = new VideoItem();
        videoModel.setLocalItem(localVideoInfo);
    }

    /**
     * 通过VideoInfo寻找VideoView
     *
     * @param source 要查找的视频信息
     * @return 对应的视图，找不到时为null
     */
    private VideoScreenView findScreenByInfo(VideoItem source) {
        for (VideoScreenView screenView : screenViews) {
            // Uses equals, so whatever VideoItem.equals compares decides the match.
            if (screenView.getVideoInfo() != null && screenView.getVideoInfo().equals(source)) {
                return screenView;
            }
        }
        return null;
    }

    /**
     * 寻找全屏的View
     *
     * @return 全屏的视图，没有时为null
     */
    private VideoScreenView findFullScreen() {
        for (VideoScreenView screenView : screenViews) {
            // Returns the first screen whose item is flagged full-screen, scanning in list order.
            if (screenView != null && screenView.getVideoInfo() != null && screenView.getVideoInfo().isFullScreen()) {
                return screenView;
            }
        }

        return null;
    }

    /**
     * 监听用户状态变化时，更新VideoScreenView的昵称
     */
    private UserHelper.UserStateUpdateListener createUserStateListener() {
        // The callback is requested in MAIN thread mode, so the nickname updates below run under
        // that mode.
        return new UserHelper.UserStateUpdateListener(1024,
                UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {

            @Override
            public void onUserStateUpdate(int stateCode, UserModel2 currentUserModel, UserModel2[] userInfoModels) {
                // 根据screenView中的VideoInfo的uid和用户的uid一一作比较，遇到空项时停止

                for (VideoScreenView screenView : screenViews) {
                    // Stops at the first blank screen, so filled screens placed after a blank one
                    // are never updated.
                    if (screenView.getVideoInfo() == null) {
                        break;
                    }

                    // 对应的UserItem进行更新
                    if (screenView.getVideoInfo().getUserId() == currentUserModel.getUserId()) {
                        screenView.setNickName(currentUserModel.getNickName());
                    }
                }
            }
        };
    }

    /**
     * 初始化本地视频信息并设置到本地视图
     */
    private void setupLocalVideo() {
        // The local item must exist and be registered before it is attached to the preview view.
        initLocalVideoInfo();
        localScreenView.attachVideo(localVideoInfo);
        // The local preview is made non-clickable.
        localScreenView.setClickable(false);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Only the list is cleared; call clearRenders first if renderers must be detached, since
        // afterwards it has no screens to walk.
        screenViews.clear();
        VideoModel.getInstance().deleteObserver(this);
        userManager.removeStateListener(userStateListener);

        // 仅在需要摄像头时关闭摄像头
        if (RoomNodeStore.isCameraRequired()) {
            // The camera close is posted through MeetingCoreMessage rather than run inline.
            MeetingCoreMessage.getInstance().post(() ->
                    stopCameraPreview()
            );
        }
        // These resets run whether or not a camera was required.
        CameraDeviceController.getInstance().setPreviewSizeListener(null);
        CameraDeviceController.getInstance().setDisabledState(false);
    }

    private static void stopCameraPreview() {
        CameraDeviceController.getInstance().close();
    }

    /**
     * 重置所有渲染器
     */
    public void clearRenders() {
        // Blank screens have nothing to detach and are skipped.
        for (VideoScreenView videoScreenView : screenViews) {
            if (videoScreenView.getVideoInfo() == null) {
                continue;
            }

            videoScreenView.detachVideo();
        }

        // The local preview is detached only when it currently holds an item.
        if (localScreenView != null && localScreenView.getVideoInfo() != null) {
            localScreenView.detachVideo();
        }
    }

    /**
     * 更新视频禁用状态
     *
     * @param videoInfo 对应的视频
     */
    private void updateLocalDisable(VideoItem videoInfo) {
        // Only local items are handled. The disabled flag comes from the model, not from the item.
        if (videoInfo != null && videoInfo.isLocal()) {
            Logger.info(TAG, "changeLocalVideoDisable:" + videoInfo.isLocal());
            VideoScreenView videoScreenView = null;
            for (VideoScreenView screenView : screenViews) {
                VideoItem screenInfo = screenView.getVideoInfo();
                if (screenInfo != null && screenInfo.equals(videoInfo)) {
                    videoScreenView = screenView;
                    break;
                }
            }

            if (videoScreenView != null) {
                videoScreenView.onVideoDisableChanged(videoModel.isLocalVideoDisabled());
            } else {
                Logger.error("testing", "shit!!!!!!");
            }
        }
    }

    /**
     * 打开视频的Render
     *
     * @param videoInfo 对应的视频
     */
    private void openScreenRender(VideoItem videoInfo) {
        // Looks up the grid screen by equals. When none matches, only an error is logged.
        VideoScreenView videoScreenView = null;
        for (VideoScreenView screenView : screenViews) {
            VideoItem screenInfo = screenView.getVideoInfo();
            if (screenInfo != null && screenInfo.equals(videoInfo)) {
                videoScreenView = screenView;
                break;
            }
        }

        if (videoScreenView != null) {
            videoScreenView.startRemoteMedia();
        } else {
            Logger.error("testing", "shit!!!!!!");
        }
    }

    public void setScreenChangeListener(VideoScreenChangeListener listener) {
        this.screenChangeListener = listener;
    }

    /**
     * 切换到单路视图(平铺视图)
     */
    public void switchToLayoutOne() {
        // 进行布局标记
        layoutMark = LayoutMark.CultivateLayoutOne;

        // 先移除空白的屏幕
        int currentScreenCount = removeEmptyScreens();

        // 若此时屏幕数小于当前的布局所需要屏幕数
        if (currentScreenCount <= 1) {
            // 则添加所缺的屏幕数
            addScreens(1 - currentScreenCount);
        }

        // 移除多余数量的屏幕后再添加屏幕
        if (screenChangeListener != null) {
            // Unlike switchToLayoutFour, this callback is sent even while a full-screen item
            // exists.
            screenChangeListener.onVideoPositionChange(screenViews);
        }
    }

    /**
     * 切换到三路视频视图(平铺视图)
     */
    public void switchToLayoutThree() {
        // 进行布局标记
        layoutMark = LayoutMark.CultivateLayoutThree;

        // 先移除空白的屏幕
        int screenCount = removeEmptyScreens();

        // Example: two filled screens remain after trimming, so one blank one is added; five
        // filled screens stay at five, since nothing here removes filled screens.
        if (screenCount <= 3) {
            addScreens(3 - screenCount);
        }

        // 移除多余数量的屏幕后再添加屏幕
        if (screenChangeListener != null) {
            screenChangeListener.onVideoPositionChange(screenViews);
        }
    }

    /**
     * 切换到四路视频视图(平铺视图)
     */
    public void switchToLayoutFour() {
        // 进行布局标记
        layoutMark = LayoutMark.VideoLayoutFour;

        // 先移除空白的屏幕
        int screenCount = removeEmptyScreens();

        if (screenCount <= 4) {
            addScreens(4 - screenCount);
        }

        // 移除多余数量的屏幕后再添加屏幕
        if (screenChangeListener != null && !videoModel.hasFullScreenItem()) {
            screenChangeListener.onVideoPositionChange(screenViews);
        }
    }

    /**
     * 获取第一路视频视图对象
     * @return 第一路视图，没有时为null
     */
    public VideoScreenView getFirstScreen() {
        // An empty list gives null instead of an IndexOutOfBoundsException.
        if (screenViews.size() == 0) {
            return null;
        }
        return screenViews.get(0);
    }

    /**
     * 获取指定VideoScreenView的序号
     *
     * @param videoScreenView 要查找的视图
     * @return 序号，找不到时为-1
     */
    public int indexOfScreen(VideoScreenView videoScreenView) {
        // Returns -1 when the view is not in the grid.
        return screenViews.indexOf(videoScreenView);
    }

    /**
     * 获取本地的视频信息
     */
    public VideoItem getLocalVideoInfo() {
        return localVideoInfo;
    }

    /**
     * 获取本地视频的预览视图
     */
    public VideoScreenView getLocalScreenView() {
        return localScreenView;
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size size) {
        // Relayouts only a grid screen showing the local item; while local video is still on the
        // separate preview, nothing happens.
        VideoScreenView screenView = findScreenByInfo(localVideoInfo);
        if (screenView != null) {
            screenView.updateSurfaceLayout();
        }
    }

    /**
     * 获取除第一路外的屏幕列表
     */
    public ArrayList<VideoScreenView> getOtherScreens() {
        return skipFirstScreen(screenViews);
    }

    /**
     * 获取屏幕列表
     */
    public ArrayList<VideoScreenView> getScreens() {
        // The live list is returned, so callers that modify it change this controller's state.
        return screenViews;
    }

    /**
     * 更新所有有视频的画面的Surface参数
     * @param isSpeaker 传给画面的参数
     */
    public void setAllScreensAudio(boolean isSpeaker) {
        for (int i = 0; i < screenViews.size(); i++) {
            VideoScreenView videoScreenView = screenViews.get(i);
            // Only screens with an attached item receive the parameter.
            if (videoScreenView.getVideoInfo() != null) {
                videoScreenView.setSurfaceViewParams(isSpeaker);
            }
        }
    }

    /**
     * 更新所有非全尺寸且有视频的画面的Surface参数
     * @param isSpeaker 传给画面的参数
     */
    public void setRemoteScreensAudio(boolean isSpeaker) {
        for (int i = 0; i < screenViews.size(); i++) {
            VideoScreenView videoScreenView = screenViews.get(i);
            // Full-size screens are skipped before the blank check.
            if (videoScreenView.isFullSizeVideo()) {
                continue;
            }

            if (videoScreenView.getVideoInfo() != null) {
                videoScreenView.setSurfaceViewParams(isSpeaker);
            }
        }
    }

    /**
     * 设置所有的画面都隐藏，只能隐藏非全屏画面
     * @param hide 是否隐藏
     */
    public void setAllScreensHidden(boolean hide) {
        for (VideoScreenView screenView : screenViews) {
            // Screens whose item is full-screen are never hidden here.
            if (screenView != null && screenView.getVideoInfo() != null && !screenView.getVideoInfo().isFullScreen()) {
                screenView.setHideFlag(hide);
            }
        }
    }

    /**
     * 设置所有的非全屏视频画面的暂停状态
     * @param isSpeaker 传给画面的参数
     */
    public void setAllScreensAudioVideo(boolean isSpeaker) {
        for (VideoScreenView screenView : screenViews) {
            if (screenView != null && screenView.getVideoInfo() != null && !screenView.getVideoInfo().isFullScreen()) {
                // The same flag is passed for both pause arguments.
                screenView.updatePauseState(isSpeaker, isSpeaker);
            }
        }
    }

    /**
     * 在VideoModel的VideoItemInfo发生变化后自动回调，
     * 合并视频数据后根据通知类型更新视频视图
     *
     * @param observable videoModel
     * @param o          视频变化通知
     */
    @Override
    public void update(Observable observable, Object o) {
        // Only VideoNotification arguments are expected; any other object throws
        // ClassCastException here.
        VideoModel.VideoNotification notification = (VideoModel.VideoNotification) o;

        VideoItem focusedVideo = notification.getItem(); // 发生状态改变的视频数据
        // On the first notification, or after the list empties, the notification's list is adopted
        // as-is and the focused item is used unmerged.
        if (videoInfos == null || videoInfos.size() == 0) {
            videoInfos = notification.getItems(); // 如果旧的列表为空时，则赋值
        } else {
            focusedVideo = mergeVideoInfos(notification.getItems(), focusedVideo);
        }

        switch (notification.getType()) {
            case VIDEO_ADD: // 增加视频流
                addVideoScreen(focusedVideo);
                break;
            case VIDEO_REMOVE: // 移除视频流
                removeVideoScreen(focusedVideo);
                break;
            case VIDEO_CHANGE_POS: // 改变视频在列表中对应的位置
                refreshScreenPositions();
                break;
            case VIDEO_FULL_SCREEN:    // 放大/缩小视频
                handleFullScreen(focusedVideo);
                break;
            case VIDEO_UPDATE_RECEIVE_STATE: // 更改接收状态
                // The receive state is taken from the merged focused item.
                updateReceiveState(focusedVideo.isReceiveEnabled());
                break;
            case VIDEO_OPEN_RENDER:  // 打开视频渲染
                openScreenRender(focusedVideo);
                break;
            case VIDEO_LOCAL_DISABLE: // 更新禁用状态
                updateLocalDisable(focusedVideo);
                break;
            default:
                break;
        }

        Logger.debug(TAG, "==========================");
        // Dumps the merged list after every notification.
        for (VideoItem item: videoInfos) {
            Logger.debug(TAG, item.toString());
        }
    }

    /**
     * 视频屏幕的改变，将会回调该监听器的方法
     */
    public interface VideoScreenChangeListener {
        /**
         * 视频放大时回调
         * @param videoScreenView 放大的视图
         */
        void onVideoFullScreen(VideoScreenView videoScreenView);

        /**
         * 视频屏幕在列表中的位置发生变化时回调
         * @param screenViews 屏幕列表
         */
        void onVideoPositionChange(List<VideoScreenView> screenViews);

        /**
         * 接收状态发生变化时回调
         * @param receiveEnable 是否接收
         * @param videoScreenViews 屏幕列表
         */
        void onVideoRecStateChanged(boolean receiveEnable, List<VideoScreenView> videoScreenViews);

        /**
         * 视频路数增加时会回调
         * @param videoScreenView 增加的视图
         */
        void onVideoScreenAdd(VideoScreenView videoScreenView);

        /**
         * 视频路数减少时会回调
         * @param videoScreenView 移除的视图
         */
        void onVideoScreenRemove(VideoScreenView videoScreenView);
    }

    /**
     * 布局标记
     */
    private enum LayoutMark {
        /**
         * Each value is the number of screens its layout pads the list to.
         */
        CultivateLayoutOne(1), CultivateLayoutThree(3), VideoLayoutFour(4);

        private int value;

        LayoutMark(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 增加视频画面
     * @param videoInfo 增加的视频
     */
    private void addVideoScreen(VideoItem videoInfo){
        VideoScreenView videoScreenView = null;

        // When there are more streams than screens, a new screen is appended. Otherwise the screen
        // at the item's index is fetched, which throws if the index is out of range, and is then
        // replaced by the first blank screen if one exists.
        if (screenViews.size() < videoInfos.size()) {
            videoScreenView = new VideoScreenView(context);
            screenViews.add(videoScreenView);
        } else {
            videoScreenView = screenViews.get(videoInfo.getIndex());
            if (videoScreenView != null) {
                for (VideoScreenView screenView : screenViews) {
                    if (screenView.getVideoInfo() == null) {
                        videoScreenView = screenView;
                        break;
                    }
                }
            }
        }

        // 设置到对应的屏幕视图上
        if (videoScreenView != null && videoScreenView.getVideoInfo() == null) {
            videoScreenView.attachVideo(videoInfo);
        }

        if (screenChangeListener != null && videoScreenView != null) {
            screenChangeListener.onVideoScreenAdd(videoScreenView);
            if (!videoModel.hasFullScreenItem()) {
                screenChangeListener.onVideoPositionChange(screenViews);
            } else {
                // While a full-screen item exists, the new screen is paused instead of being laid
                // out.
                videoScreenView.updatePauseState(true, true);
            }
        }

        // A local item moved into the grid is detached from the preview view, and the controller
        // now points at the model's item.
        if (videoInfo.isLocal()) {  // 本地视频
            localScreenView.detachVideo();
            CameraDeviceController.getInstance().switchCamera(true);
            localVideoInfo = videoInfo;
        }

        Logger.debug(TAG, "videoScreenViews size : " + screenViews.size());
    }

    /**
     * 处理视频放大逻辑
     * @param videoInfo 放大/缩小的视频
     */
    private void handleFullScreen(VideoItem videoInfo) {
        // Going full-screen on a stream that is not being received is turned back through the
        // model, and nothing else happens.
        if (!videoInfo.isReceiveEnabled() && videoInfo.isFullScreen()) {
            videoModel.setFullScreenItem(videoInfo, false);
            return;
        }

        VideoScreenView videoScreenView = null;
        videoScreenView = findScreenByInfo(videoInfo);

        if (videoScreenView != null && screenChangeListener != null) {
            screenChangeListener.onVideoFullScreen(videoScreenView);

            // The target screen is un-paused whether it is growing or shrinking.
            videoScreenView.updatePauseState(false, false);
            if (!videoInfo.isFullScreen()) {
                // 取消全屏时进行位置排序
                reorderScreens();
                // 缩小时，视频重新布局，让全屏的screen动画缩小到对应位置
                screenChangeListener.onVideoPositionChange(screenViews);
            }
        }
    }
}
