/*
 * Shows one participant's local or remote video on a SurfaceView inside a FrameLayout, with a
 * background image, a loading cover, a spinner and a nickname label layered around it. attachVideo
 * binds a VideoItem and creates the surface. For remote video it also registers a render with
 * VideoRenderManager and starts receiving media through MultiAvmp, and the RenderNotifier callback
 * hides the loading placeholders once the matching user and render handle report. The surface
 * holder callbacks start or pause rendering as the surface comes and goes, and updatePauseState
 * and onVideoDisableChanged move between playing and paused layouts, shrinking the surface to 1x1
 * when paused. videoInfo, renderHandle and videoState are shared by all these paths, and
 * detachVideo resets them.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppContextHolder;
import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.ScreenUtils2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.VideoItem;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.greenrobot.eventbus.EventBus;

/**
 * Video item view, shows a local or remote video.
 *
 */
public class VideoScreenView extends FrameLayout {
    public static final String TAG = "VideoScreenView";
    public Context context;
    private VideoItem videoInfo;   // attached video info, maybe be null.

    private TextView nicknameText;
    private ImageView backgroundImage;
    private ImageView coverImage;
    private ProgressBar progressBar;
    private SurfaceView surfaceView;

    /**
     * Guards onRenderStatusChanged so the placeholders are hidden only once per showing;
     * addPlaceholderViews, onSurfaceDestroyed and an unpaused updatePlaceholderVisibility set it
     * again.
     */
    private boolean placeholderVisible = true;  // indicates whether placeholders are shown.
    private boolean inScrollView = false;  // indicates whether the video item in a scrolling control.
    private boolean hideFlag = false;  // indicates whether the video item is hidden.
    /**
     * When false and the item is in a scroll view, setSurfaceViewParams keeps the surface at 1x1
     * instead of applying the computed layout; setVideoInScrollView(false) turns it back to true.
     */
    private boolean delayRestParams = true;  // indicates whether reset surface view params.
    /**
     * NONE until attachVideo sets START, and again after detachVideo; both pause handlers ignore
     * calls while NONE.
     */
    private VideoState videoState = VideoState.STATE_NONE;
    /**
     * Handle from VideoRenderManager; 0 means no render is registered, which detachRender and
     * onSurfaceDestroyed check before removing one.
     */
    private long renderHandle = 0;
    /**
     * Created once in initViews and reused for every attachment; bound to this view only while a
     * remote video is attached.
     */
    private RenderNotifier renderNotifier;
    private GestureDetector gestureDetector;
    /**
     * Created lazily by getMyHandler.
     */
    private Handler mainHandler;

    public VideoScreenView(Context context) {
        this(context, null);

    }

    /**
     * Order matters: createSuite builds the gesture detector used by onTouchEvent, and initViews
     * builds the child views every other method uses. At this point the only child is the
     * background image, so setVideoViewVisibility only makes this view visible.
     */
    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createSuite();
        initViews();
        setVideoViewVisibility(VISIBLE);
    }

    /**
     * True only for the item at position 0 outside a scroll view; position 0 inside a scroll strip
     * gives false.
     */
    public boolean isFullSizeVideo() {
        return (null != videoInfo && 0 == videoInfo.getPosition()) && !inScrollView;
    }

    public boolean isSurfaceMissing() {
        return surfaceView == null;
    }

    public boolean isFullScreen() {
        return videoInfo != null && videoInfo.isFullScreen();//处于进程铺满模式
    }

    public boolean isLocalVideo() {
        return videoInfo != null && videoInfo.isLocal();
    }

    public boolean isInScrollView() {
        return inScrollView;
    }

    /**
     * Receives render callback when renderer is prepared.
     *
     * @param userId       The peer's user id, to distinguish who drew the video.
     * @param renderHandle The renderer to which the callback belongs.
     */
    public void onRenderStatusChanged(long userId, long renderHandle) {
        // Only a notify for this view's current user and render handle counts, so one carrying
        // another handle is ignored. The transparent surface background lets the drawn video show.
        if (placeholderVisible && videoInfo != null && userId == videoInfo.getUserId() && renderHandle == this.renderHandle) {
            placeholderVisible = false;
            coverImage.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            setRemoteVideoBackground(Color.TRANSPARENT);
        }
    }

    public void startRemoteMedia() {
        // Uses videoInfo without a check, so call it only after attachVideo; renderHandle should
        // come from attachRemoteRender.
        MultiAvmp.getInstance().startRecvMedia(videoInfo.getUserId(), (byte) 2,
                videoInfo.getChannelId(), renderHandle);
    }

    /**
     * Updates the pause status of the video screen, responses to user set hidden video effect.
     */
    public void updatePauseState(boolean paused, boolean hideLayout) {
        if (null == videoInfo) {
            return;
        }
        if (isLocalVideo()) {
            handleLocalVideoPause(paused, hideLayout);
        } else {
            handleRemoteVideoPause(paused, hideLayout);
        }
    }

    /**
     * Updates the video layout according to video display mode.
     * The new layout is applied with a short delay.
     */
    public void updateSurfaceLayout() {
        // No relayout for the local video while VideoModel reports it disabled.
        if (isLocalVideoDisabled()) {
            return;
        }

        // Only the full-size item or a full-screen item is relaid here; other items get surface
        // params through setLayoutParams.
        if (null != surfaceView && (isFullSizeVideo() || isFullScreen())) {
            // hasAvailableVideo is true when the attached video is disabled, and then the layout
            // is left as it is.
            if (hasAvailableVideo()) {
                return;
            }
            ViewGroup.LayoutParams paramsTemp = createSurfaceParams();
            LayoutParams params = (LayoutParams) paramsTemp;
            LayoutParams exist = (LayoutParams) surfaceView.getLayoutParams();
            // Setting params requests a new layout pass, which calls back into onLayout and this
            // method; comparing sizes and all four margins stops the same params from being posted
            // again and again.
            boolean changed = params.height != exist.height ||
                    params.width != exist.width ||
                    params.leftMargin != exist.leftMargin ||
                    params.topMargin != exist.topMargin ||
                    params.rightMargin != exist.rightMargin ||
                    params.bottomMargin != exist.bottomMargin;

            if (changed) {
                // Applied 50 ms later on the main looper rather than inside the current layout
                // pass.
                applyLayoutDelayed(params);
            }
        }
    }

    public void setRemoteRenderWindow() {
        // renderHandle must already come from addRemoteRender; this only points that render at the
        // current surface.
        VideoRenderManager.getInstance().setRemoteRenderWnd(renderHandle, surfaceView, renderNotifier);
    }

    /**
     * Sets name of participant attained video.
     */
    @SuppressLint("SetTextI18n")
    public void setNickName(String nickName) {
        // The suffix adds a channel number only when the user has more than one video channel.
        nicknameText.setText(nickName + getUserIndexSuffix());
    }

    /**
     * Only a shown, enabled, full-screen video is raised onto the media overlay layer; hidden,
     * disabled and other items are taken off it.
     */
    public void updateZOrder() {
        if (null == surfaceView) {
            return;
        }
        if (hideFlag || hasAvailableVideo()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else if (isFullScreen()) {
            surfaceView.setZOrderMediaOverlay(true);
        } else {
            surfaceView.setZOrderMediaOverlay(false);
        }
    }

    public VideoItem getVideoInfo() {
        return videoInfo;
    }

    /**
     * Puts a video into video screen view.
     *
     * @param videoInfo The attached video information.
     */
    public void attachVideo(VideoItem videoInfo) {
        if (videoInfo == null) {
            return;
        }
        Logger.info(TAG, "attachVideo");
        // The surface is created before anything else because the remote render and the
        // placeholders both use it.
        this.videoInfo = videoInfo;
        createSurfaceView();
        // Local rendering starts only in onSurfaceCreated. Remote video registers its render and
        // starts media here and shows the loading cover until the first render notify.
        if (!this.videoInfo.isLocal()) {
            attachRemoteRender();
            addPlaceholderViews();
        }
        // START is needed before updatePauseState, which ignores the NONE state.
        videoState = VideoState.STATE_START;
        setVideoUserInfo(videoInfo);
        backgroundImage.setVisibility(INVISIBLE);
        // A disabled video is paused at once with its layout hidden. For remote video,
        // handleRemoteVideoPause sees START and paused=true, so it pauses playback and shrinks the
        // surface to 1x1.
        if (!videoInfo.isVideoEnabled()) {
            updatePauseState(true, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only an enabled video is relaid; updateSurfaceLayout may post the change instead of
        // applying it.
        if (!hasAvailableVideo()) {
            updateSurfaceLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoInfo != null) {
            Logger.debug(TAG, "videoInfo = " + videoInfo.getUser().getNickName() + "width = " + getMeasuredWidth() + ", height = " + getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so the detector receives the full down/up sequence it needs for
        // double taps and confirmed single taps.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Read when the surface is created and by updateZOrder; detachVideo clears it.
     */
    public void setHideFlag(boolean allHidden) {
        hideFlag = allHidden;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Children are resized with this view: the nickname goes back to wrap content, the spinner
        // is scaled from the new params, and an enabled video's surface is relaid.
        super.setLayoutParams(params);

        if (null != nicknameText) {
            nicknameText.setLayoutParams(getTextViewParams());
        }


        updateBackground();
        if (null != progressBar) {
            progressBar.setLayoutParams(createProgressParams(params));
        }
        if (null != videoInfo && videoInfo.isVideoEnabled()) {
            // false means not paused, so the computed layout is applied, or 1x1 under the
            // scroll-view rule in setSurfaceViewParams.
            setSurfaceViewParams(false);
        }
    }

    public void setRemoteVideoBackground(int color) {
        // Only remote surfaces change background; the local surface keeps its own.
        if (!isLocalVideo() && null != surfaceView) {
            surfaceView.setBackgroundColor(color);
        }
    }

    /**
     * false makes setSurfaceViewParams keep a scroll-view item's surface at 1x1.
     */
    public void setRestVideoParamNow(boolean isDelayRest) {
        delayRestParams = isDelayRest;
    }

    public void setSurfaceViewParams(boolean videoPaused) {
        if (null == surfaceView) {
            return;
        }
        // A paused video keeps its SurfaceView in the tree but shrinks it to one pixel.
        if (videoPaused) {
            Logger.info(TAG, "layout params : 1 * 1");
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            return;
        }
        // Outside a scroll view the computed layout is always applied; inside one with
        // delayRestParams false, the surface stays at 1x1.
        if (delayRestParams || !inScrollView) {
            surfaceView.setLayoutParams(createSurfaceParams());
        } else {
            Logger.info(TAG, "isDelayRest, cur = " + surfaceView.getLayoutParams().width + " " + surfaceView.getLayoutParams().height);
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
        }
    }

    public void setVideoInScrollView(boolean isInScrollView) {
        inScrollView = isInScrollView;
        // Leaving a scroll view turns layout resets back on, so the next setSurfaceViewParams
        // applies the computed layout.
        if (!inScrollView) {
            delayRestParams = true;
        }
    }

    /**
     * Detaches video info from the video screen.
     */
    public void detachVideo() {
        // Call only after attachVideo, since surfaceView is used directly.
        Logger.debug(TAG, "nickName = " + nicknameText.getText().toString() + "detachVideoInfo And Close");

        // Render resources are released first, because detachRender needs videoInfo, which is
        // cleared below.
        detachRender();
        surfaceView.setVisibility(GONE);
        nicknameText.setVisibility(GONE);
        removeView(nicknameText);
        removeView(surfaceView);
        backgroundImage.setVisibility(VISIBLE);
        removeView(coverImage);
        removeView(progressBar);
        removeView(nicknameText);
        // Back to the unattached state, so pause calls are ignored until the next attachVideo.
        videoState = VideoState.STATE_NONE;
        videoInfo = null;
        hideFlag = false;
    }

    public void onVideoDisableChanged(boolean isDisable) {
        Logger.info(TAG, "disable" + isDisable);
        // Disabled shows the nickname over the disabled background. Enabled restores the small or
        // large background, depending on the scroll view, and hides the image.
        if (isDisable) {
            nicknameText.setVisibility(VISIBLE);
            backgroundImage.setBackgroundResource(AppResource.drawable.video_disabled_bg);
            backgroundImage.setVisibility(VISIBLE);
        } else {
            if (inScrollView) {
                this.setBackgroundColor(getResources().getColor(AppResource.color.video_small_background));
                backgroundImage.setBackgroundResource(AppResource.drawable.video_item_small_bg);
            } else {
                this.setBackgroundColor(getResources().getColor(AppResource.color.video_background));
                backgroundImage.setBackgroundResource(AppResource.drawable.video_item_bg);
            }
            backgroundImage.setVisibility(INVISIBLE);
        }
        // true shrinks the surface to 1x1; false applies the computed layout.
        setSurfaceViewParams(isDisable);
        // A disabled video's surface is shrunk and drops the media overlay; an enabled one is
        // raised as an overlay unless it is the full-size item.
        surfaceView.setZOrderMediaOverlay(!isDisable && !isFullSizeVideo());
    }

    /**
     * Shrinks the surface when paused, otherwise applies the display layout if its size changed.
     */
    public void resetSurfaceParams(boolean videoPaused) {
        if (null == surfaceView) {
            return;
        }
        // A disabled video (hasAvailableVideo true) is handled like a paused one.
        if (!videoPaused && !hasAvailableVideo()) {
            ViewGroup.LayoutParams params = createSurfaceParams();
            ViewGroup.LayoutParams exist = surfaceView.getLayoutParams();
            // Unlike updateSurfaceLayout, only width and height are compared and the change is
            // applied at once.
            if (params.height != exist.height || params.width != exist.width) {
                surfaceView.setLayoutParams(params);
            }
        } else {
            setSurfaceViewParams(true);
        }
    }

    /**
     * Holds the view in an explicit field so detachRender can unbind it; after that, callbacks
     * reach no view.
     */
    private static class RenderNotifier implements VideoRenderNotify {
        /**
         * Set by attachRemoteRender and cleared by detachRender.
         */
        VideoScreenView view = null;

        private void notifyOnMainThread(final long userId, final long renderHandle) {
            dispatchRender(userId, renderHandle);
        }

        void dispatchRender(long userId, long renderHandle) {
            if (null != view) {
                view.onRenderStatusChanged(userId, renderHandle);
            }
        }

        void bindView(VideoScreenView bindView) {
            this.view = bindView;
        }

        @Override
        public void onVideoRenderNotify(int type, long userId, long renderHandle) {
            // Notifies may come from any thread, so view work is moved to the main thread. The
            // type argument is not used.
            if (ActivityUtils.isMainThread()) {
                dispatchRender(userId, renderHandle);
            } else {
                // The bound view is read when the posted task runs, so unbinding before then drops
                // the callback.
                MainThreadPoster.post(() -> notifyOnMainThread(userId, renderHandle));
            }

        }
    }

    /**
     * True only when a video is attached and that video is disabled; callers use it to skip
     * layout, full-screen and switch work.
     */
    private boolean hasAvailableVideo() {
        return null != videoInfo && !videoInfo.isVideoEnabled();
    }

    /**
     * Bound to the main looper, so delayed layout tasks run on the UI thread whatever thread posts
     * them.
     */
    private Handler getMyHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void createSuite() {
        // A double tap toggles full screen. onSingleTapConfirmed waits out the double-tap window,
        // so a double tap does not also run the single-tap action.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleFullScreen();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                handleSingleTap();
                return true;
            }
        });
    }

    /**
     * Only the background image is added here. The spinner and cover are built now but added by
     * addPlaceholderViews, and the nickname is added by setVideoUserInfo.
     */
    private void initViews() {
        createNicknameView();
        this.setBackgroundColor(getResources().getColor(AppResource.color.video_background));
        backgroundImage = new ImageView(context);
        backgroundImage.setBackgroundResource(AppResource.drawable.video_item_bg);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(params);
        backgroundImage.setVisibility(VISIBLE);
        addView(backgroundImage);
        progressBar = new ProgressBar(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        coverImage = new ImageView(context);
        coverImage.setBackgroundResource(AppResource.drawable.video_loading_cover);
        // The cover reuses the background's match-parent params instance.
        coverImage.setLayoutParams(params);
        placeholderVisible = true;
        renderNotifier = new RenderNotifier();
    }

    private boolean isLocalVideoDisabled() {
        // True only for an attached local video while VideoModel reports local video disabled.
        return null != videoInfo && videoInfo.isLocal() && VideoModel.getInstance().isLocalVideoDisabled();
    }

    /**
     * Detaches renderer from render manager.
     */
    private void detachRender() {
        if (null == videoInfo) {
            return;
        }
        // Local video only removes its render-manager render, if any.
        if (videoInfo.isLocal()) {
            if (renderHandle != 0) {
                VideoRenderManager.getInstance().removeLocalRender(videoInfo.getChannelId(), renderHandle);
                // Reset to 0 so a second call or onSurfaceDestroyed does not remove the render
                // again.
                renderHandle = 0;
            }
        } else {
            // Remote video stops receiving media even without a handle, then removes the render
            // and unbinds the notifier so late notifies go nowhere.
            MultiAvmp.getInstance().stopRecvMedia(videoInfo.getUserId(), (byte) 2,
                    videoInfo.getChannelId());
            if (renderHandle != 0) {
                VideoRenderManager.getInstance().removeRemoteRender(renderHandle);
                renderHandle = 0;
            }
            renderNotifier.bindView(null);
        }
    }

    private static void setCameraPreviewDisplay(SurfaceHolder holder) {
        CameraDeviceController.getInstance().startPreview(holder);
    }

    private void createSurfaceView() {
        // The surface uses the context from AppContextHolder, not this view's context.
        Context context = AppContextHolder.getInstance().getContext();
        surfaceView = new SurfaceView(context);
        // The surface starts at 1x1 and gets its real size later from setLayoutParams,
        // updateSurfaceLayout or the pause handling.
        setSurfaceViewParams(true);
        nicknameText.setLayoutParams(getTextViewParams());
        surfaceView.setVisibility(VISIBLE);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The holder callbacks drive onSurfaceCreated and onSurfaceDestroyed, where rendering
        // actually starts and stops.
        holder.addCallback(surfaceCallback);
        // The full-size item stays off the media overlay layer, and smaller items go on it so they
        // draw above the full-size surface.
        if (isFullSizeVideo()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            surfaceView.setZOrderMediaOverlay(true);
        }
        addView(surfaceView);
    }

    private void applySurfaceLayout(FrameLayout.LayoutParams params) {
        if (null != surfaceView) {
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Called when surface view created, then setup display window.
     */
    private void onSurfaceCreated(SurfaceHolder holder) {
        if (videoInfo == null) {
            return;
        }

        if (nicknameText != null) {
            Logger.debug(TAG, "nickName = " + nicknameText.getText().toString() + " SurfaceCreate");
        }

        // A disabled video keeps its background image shown.
        if (videoInfo.isVideoEnabled()) {
            backgroundImage.setVisibility(INVISIBLE);
        }
        if (isLocalVideo()) {
            // preview mode 3 draws the local video through the render manager
            if (CameraDeviceController.getInstance().getPreviewMode() == 3) {
                renderHandle = VideoRenderManager.getInstance().addLocalRender(videoInfo.getChannelId(), surfaceView,
                        renderNotifier);
            } else {
                // Other preview modes hand the holder to the camera controller through the meeting
                // core message queue.
                MeetingCoreMessage.getInstance().post(() -> setCameraPreviewDisplay(holder));
            }
        } else {
            // The remote render is pointed at the new surface and resumed after onSurfaceDestroyed
            // paused it.
            setRemoteRenderWindow();
            final int mode = getDisplayMode();
            Logger.warn(TAG, "dealSurfaceCreate getDisplayMode :" + videoInfo.getUser().getNickName() + ", mode = " + mode);
            setRemoteVideoDisplayMode(mode);
            pauseRender(false);
        }
        // needPaused is true when the video is disabled, when all videos are hidden, or when the
        // local camera is disabled. An enabled, shown video with the local camera on gives false.
        boolean needPaused = !(videoInfo.isVideoEnabled() && !hideFlag && !isLocalVideoDisabled());
        if (needPaused) {
            if (!isLocalVideo()) {
                pausePlayback(true);
            }
            updatePlaceholderVisibility(true, true);
            setVideoScreenState(true);
            // Only a hide shrinks the surface here; a disabled local camera also shows the
            // disabled background and drops the overlay.
            if (hideFlag) {
                setSurfaceViewParams(true);
                if (isLocalVideoDisabled()) {
                    backgroundImage.setBackgroundResource(AppResource.drawable.video_disabled_bg);
                    backgroundImage.setVisibility(VISIBLE);
                    surfaceView.setZOrderMediaOverlay(false);
                }
            }
            return;
        }
        // A video paused before the surface was recreated is paused again, since the render was
        // just resumed above.
        if (videoState == VideoState.STATE_PAUSE && !isLocalVideo()) {
            pausePlayback(true);
        }
    }

    private void setRemoteVideoDisplayMode(int mode) {
        // Skipped until a positive render handle exists.
        if (null != videoInfo && null != surfaceView && renderHandle > 0) {
            VideoRenderManager.getInstance().setRemoteRenderDisplayMode(renderHandle, mode);
        }
    }

    private void setVideoScreenState(boolean videoPaused) {
        videoState = videoPaused ? VideoState.STATE_PAUSE : VideoState.STATE_START;
    }

    @SuppressLint("SetTextI18n")
    private void setVideoUserInfo(VideoItem videoInfo) {
        String nickName = "";
        if (null != videoInfo.getUser()) {
            nickName = videoInfo.getUser().getNickName();
        }
        nicknameText.setText(nickName + getUserIndexSuffix());
        nicknameText.setVisibility(VISIBLE);
        // Removed first because the same TextView cannot be added to a parent twice, and
        // FrameLayout would throw.
        if (nicknameText.getParent() != null) {
            removeView(nicknameText);
        }
        addView(nicknameText);

    }

    /**
     * Sets this view and each direct SurfaceView child to the same visibility.
     */
    private void setVideoViewVisibility(int visible) {
        int count = getChildCount();
        setVisibility(visible);
        for (int index = 0; index < count; index++) {
            if (getChildAt(index) instanceof SurfaceView) {
                getChildAt(index).setVisibility(visible);
            }
        }
    }

    /**
     * Reacts on destroy callback of surface.
     */
    private void onSurfaceDestroyed() {
        // Remote video keeps its handle and only pauses the render, so onSurfaceCreated can rebind
        // it. Local mode 3 removes its render, and a new one is added when the surface returns.
        if (!isLocalVideo()) {
            if (null != videoInfo && renderHandle > 0) {
                pauseRender(true);
                setRemoteVideoDisplayMode(getDisplayMode());
            }
        } else {
            if (CameraDeviceController.getInstance().getPreviewMode() == 3 && renderHandle != 0) {
                VideoRenderManager.getInstance().removeLocalRender(videoInfo.getChannelId(), renderHandle);
                renderHandle = 0;
            }
        }
        if (nicknameText != null) {
            Logger.debug(TAG, "nickName = " + nicknameText.getText().toString() + " surfaceDestroy paused");
        }
        // The placeholders come back until the next render notify hides them.
        backgroundImage.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        placeholderVisible = true;
    }

    /**
     * Toggles video screen full screen mode.(Double click)
     */
    private void toggleFullScreen() {
        // Disabled videos cannot be toggled; VideoModel receives the opposite of the current
        // full-screen flag.
        if (null != videoInfo && !hasAvailableVideo()) {
            Logger.debug(TAG, "double click videoScreenView ready to set full screen = " + !videoInfo.isFullScreen());
            VideoModel.getInstance().setFullScreenItem(videoInfo, !videoInfo.isFullScreen());
        }
    }

    /**
     * Shows the toolbar, or brings the video to front when in a scroll view.(Single click)
     */
    private void handleSingleTap() {
        // Disabled video: post event 217 outside a scroll view, then stop. Enabled full-screen
        // video: nothing happens. Any other video: post 217 outside a scroll view, or inside one
        // bring a switchable enabled or local item to front.
        if (hasAvailableVideo()) {
            if (!isInScrollView()) {
                Logger.debug(TAG, "click videoScreenView ready to show toolbar and video disable");
                EventBus.getDefault().post(new BaseDto(217));
            }
            return;
        } else {
            if (!(null == videoInfo || !videoInfo.isFullScreen())) {
                return;
            }
        }

        if (!isInScrollView()) {
            Logger.debug(TAG, "click videoScreenView ready to show toolbar");
            EventBus.getDefault().post(new BaseDto(217));
        } else if (isSwitchable() && (videoInfo.isVideoEnabled() || videoInfo.isLocal())) {
            VideoModel.getInstance().bringToFront(videoInfo);
        }
    }

    private void pauseRemoteMedia(boolean videoPaused) {
        // Needs an attached video; the byte argument and channel id are passed as they stand.
        MultiAvmp.getInstance().pauseRecvMedia(videoInfo.getUserId(), (byte) 2,
                videoInfo.getChannelId(), videoPaused);
    }

    private void pauseRender(boolean videoPaused) {
        if (null != videoInfo) {
            VideoRenderManager.getInstance().pauseRender(renderHandle, videoPaused);
        }
    }

    private void applyLayoutDelayed(final FrameLayout.LayoutParams params) {
        // Captures the params; applySurfaceLayout checks the surface again when the task runs.
        getMyHandler().postDelayed(() -> {
            applySurfaceLayout(params);
        }, 50);
    }

    /**
     * In a scroll view the spinner side is a fifth of the given width, so 200 gives 40 and a
     * negative constant such as MATCH_PARENT (-1) gives 0. Otherwise it is a fifth of the screen
     * width in portrait or the height in landscape, so 1080 gives 216.
     */
    private LayoutParams createProgressParams(ViewGroup.LayoutParams params) {
        LayoutParams layoutParams;
        if (inScrollView) {
            layoutParams = new LayoutParams(params.width / 5, params.width / 5);
        } else {
            int length = ThemeUtils.isPortrait(context) ? ThemeUtils.getScreenWidth(context) : ThemeUtils.getScreenHeight(context);
            layoutParams = new LayoutParams(length / 5, length / 5);
        }
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Only in video layout, and never for the item at position 0.
     */
    private boolean isSwitchable() {
        return null != videoInfo && MeetingModel.getInstance().isVideoLayout() &&
                videoInfo.getPosition() != 0;
    }

    /**
     * The background image follows the scroll-view flag; the view colour is video_small_background
     * either way.
     */
    private void updateBackground() {
        if (inScrollView) {
            this.setBackgroundColor(getResources().getColor(AppResource.color.video_small_background));
            backgroundImage.setBackgroundResource(AppResource.drawable.video_item_small_bg);
        } else {
            this.setBackgroundColor(getResources().getColor(AppResource.color.video_small_background));
            backgroundImage.setBackgroundResource(AppResource.drawable.video_item_bg);
        }
    }

    /**
     * Local gives 2 and remote 3; the values go to ScreenUtils2 and the render manager as they
     * are.
     */
    private int getDisplayMode() {
        if (isLocalVideo()) {
            return 2;

        } else {
            return 3;
        }
    }

    /**
     * Called only for remote video, after the surface is added. The cover and spinner stay up
     * until the first render notify.
     */
    private void addPlaceholderViews() {
        addView(coverImage);
        addView(progressBar);
        coverImage.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        surfaceView.setVisibility(VISIBLE);
        nicknameText.setVisibility(VISIBLE);
        placeholderVisible = true;
    }

    /**
     * Changes the nickname's existing params in place, keeping its gravity and margins.
     */
    private ViewGroup.LayoutParams getTextViewParams() {
        ViewGroup.LayoutParams params = nicknameText.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Order: bind the notifier, register the render and keep its handle, set the window, then
     * start receiving media with that handle.
     */
    private void attachRemoteRender() {
        renderNotifier.bindView(this);
        renderHandle = VideoRenderManager.getInstance().addRemoteRender(
                videoInfo.getUserId(), videoInfo.getChannelId(), surfaceView, renderNotifier);
        VideoRenderManager.getInstance().setRemoteRenderWnd(renderHandle, surfaceView, renderNotifier);
        startRemoteMedia();
    }

    private void handleLocalVideoPause(boolean videoPaused, boolean hideLayout) {
        if (videoState == VideoState.STATE_NONE) {
            return;
        }
        // Resuming is refused while the video is disabled; pausing always goes through.
        if (!videoPaused && !videoInfo.isVideoEnabled()) {
            return;
        }
        Logger.debug(TAG, "localUser nickName = " + nicknameText.getText().toString() + " pause = " + videoPaused);
        applyPauseState(videoPaused, hideLayout);
        backgroundImage.setVisibility(videoInfo.isVideoEnabled() ? INVISIBLE : VISIBLE);
    }

    /**
     * The surface follows hideLayout, not videoPaused: a pause with hideLayout false keeps the
     * full-size surface and only hides the cover and spinner.
     */
    private void applyPauseState(boolean videoPaused, boolean hideLayout) {
        setVideoScreenState(videoPaused);
        updatePlaceholderVisibility(videoPaused, hideLayout);
        setSurfaceViewParams(hideLayout);
    }

    private void handleRemoteVideoPause(boolean videoPaused, boolean hideLayout) {
        if (videoState == VideoState.STATE_NONE) {
            return;
        }
        if (!videoPaused && !videoInfo.isVideoEnabled()) {
            return;
        }
        // Playback changes only on a real transition, pausing from START or resuming from PAUSE.
        // Pausing an already paused video still reapplies the layout, while resuming a started
        // video only updates the background.
        boolean shouldPauseRender = false;
        if (videoPaused) {
            shouldPauseRender = (videoState == VideoState.STATE_START);
        } else if (videoState == VideoState.STATE_PAUSE) {
            shouldPauseRender = true;
        }

        if (shouldPauseRender) {
            pausePlayback(videoPaused);
            applyPauseState(videoPaused, hideLayout);
        } else if (videoPaused) {
            applyPauseState(true, hideLayout);
        }
        backgroundImage.setVisibility(videoInfo.isVideoEnabled() ? INVISIBLE : VISIBLE);
        // A disabled remote video shows only its background image.
        if (!videoInfo.isVideoEnabled()) {
            nicknameText.setVisibility(INVISIBLE);
            coverImage.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * The order is: media receive, then display mode, then render.
     */
    private void pausePlayback(boolean videoPaused) {
        pauseRemoteMedia(videoPaused);
        setRemoteVideoDisplayMode(getDisplayMode());
        pauseRender(videoPaused);
        Logger.info(TAG, "nickName = " + nicknameText.getText().toString() + " pause = " + videoPaused);
    }

    /**
     * Paused hides the cover and spinner and shows the nickname unless hideLayout. Resumed brings
     * the loading placeholders back until the next render notify.
     */
    private void updatePlaceholderVisibility(boolean videoPaused, boolean hideLayout) {
        if (videoPaused) {
            placeholderVisible = false;
            int visibility = hideLayout ? INVISIBLE : VISIBLE;
            nicknameText.setVisibility(visibility);
            coverImage.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            return;
        }
        placeholderVisible = true;
        coverImage.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        nicknameText.setVisibility(VISIBLE);
        nicknameText.setLayoutParams(getTextViewParams());
    }

    /**
     * Channel id 1 with two channels gives " 2"; a single channel or no user gives an empty
     * suffix.
     */
    private String getUserIndexSuffix() {
        if (null == videoInfo || null == videoInfo.getUser()) {
            return "";
        }

        if (videoInfo.getUser().getVideoChannelManager().getChannelList().size() <= 1) {
            return "";
        }

        return " " + (videoInfo.getChannelId() + 1);
    }

    private void createNicknameView() {
        nicknameText = new TextView(context);
        // 2 dp top and left margin and vertical padding, and 8 dp horizontal padding; the text
        // size is 12 sp.
        int padding = DensityUtils.dip2px(context, 2);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.setMargins(padding, padding, 0, 0);
        nicknameText.setLayoutParams(layoutParams);

        int leftPadding = DensityUtils.dip2px(context, 8);
        nicknameText.setPadding(leftPadding, padding, leftPadding, padding);
        nicknameText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        nicknameText.setTextSize(12);
        nicknameText.setBackgroundResource(AppResource.drawable.nickname_bg);
        nicknameText.setTextColor(context.getResources().getColor(AppResource.color.nickname_text_color));
        nicknameText.setSingleLine(true);
        // Hidden until setVideoUserInfo shows it; long names are cut in the middle.
        nicknameText.setVisibility(GONE);
        nicknameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Local video passes a size from the camera preview size, and remote passes null; ScreenUtils2
     * builds the params from that size, the display mode and this view.
     */
    private ViewGroup.LayoutParams createSurfaceParams() {
        return ScreenUtils2.getVideoLayoutParams(isLocalVideo() ? ScreenUtils2.getLocalVideoSize(getContext(), videoInfo, CameraDeviceController
                .getInstance().getPreviewSize()) : null, getDisplayMode(), this);
    }


    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceCreated");
            onSurfaceCreated(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(TAG, "surfaceChanged, width = " + width + ", height = " + height);
            Logger.info(TAG, "surfaceChanged, isLocalVideo = " + isLocalVideo() + ", checkLocalVideoDisable = " + isLocalVideoDisabled());
            // Only a local video that is disabled reacts here.
            if (!isLocalVideo() || !isLocalVideoDisabled()) {
                return;
            }
            // The disabled look is applied 100 ms later on the main thread.
            MainThreadPoster.postDelayed(this::showLocalVideoDisabled, 100);
        }

        private void showLocalVideoDisabled() {
            setSurfaceViewParams(true);
            nicknameText.setVisibility(View.VISIBLE);
            backgroundImage.setBackgroundResource(AppResource.drawable.video_disabled_bg);
            backgroundImage.setVisibility(View.VISIBLE);
            surfaceView.setZOrderMediaOverlay(false);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceDestroyed");
            onSurfaceDestroyed();
        }
    };

    /**
     * NONE means no video is attached; START and PAUSE follow the pause handling.
     */
    private enum VideoState {
        STATE_NONE, STATE_START, STATE_PAUSE
    }

}
