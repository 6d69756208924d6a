/*
 * Shows one meeting participant's video with overlays for name, mic state, loading spinner,
 * camera-off image and watermark. bindVideoInfo attaches a VideoInfo, creates or reuses the
 * SurfaceView, adds the overlay children and registers for mic-energy and watermark events.
 * Rendering follows the surface lifetime: surfaceCreated calls startVideo and surfaceDestroyed
 * calls stopVideo. A remote render stays hidden behind the loading mask until RenderNotifier
 * reports a frame and onLoadingCompleted shows it. renderId, videoState and surfaceReady are
 * shared by these paths, and release undoes bindVideoInfo so the view can be bound again.
 */
package com.bravodex.meetingui.meeting.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.IWatermarkModel;
import com.ixrodor.meeting.listeners.WatermarkListener;
import com.ixrodor.meeting.utils.watermark.WatermarkView;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.MicEnergyMonitor;
import com.bravodex.meetingui.widget.ZoomSurfaceView;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 多媒体视图，用户渲染视频
 *
 */
public class VideoView extends LayoutView implements View.OnClickListener, View.OnTouchListener, MicEnergyMonitor.AudioEnergyListener, WatermarkListener {
    private static final String TAG = "VideoView";

    /**
     * Open-mic images are found by name at runtime as this prefix plus the micLevel result, looked
     * up in the mipmap type; for example energy 47 gives level 9 and the name
     * meeting_video_mic_b_open9.
     */
    private static final String MIPMAP_RES_TYPE = "mipmap";
    private static final String MIC_OPEN_RES_PREFIX = "meeting_video_mic_b_open";
    // 视频隐藏时，水印颜色为 0x1effffff
    public static final int HIDDEN_TEXT_COLOR = 0x1effffff;

    /**
     * 显示的视频信息
     */
    private VideoInfo videoInfo;

    /**
     * Id returned by the media manager for the render this view currently holds; 0 means none, and
     * releaseRender does nothing while it is 0 or less.
     */
    private long renderId;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, bindVideoInfo and release; startVideo
     * returns early while it is false.
     */
    private boolean surfaceReady;
    /**
     * A single notifier is reused for every remote render this view creates; it refers to the view
     * only through a weak reference.
     */
    private final RenderNotifier renderNotifier;

    private SurfaceView surfaceView;
    private ImageView cameraOffIcon;
    protected ImageView micIcon;
    protected TextView nickNameView;
    private TextView bottomLabel;
    private View loadingMask;
    private ProgressBar progressBar;// 等待视频图像
    private WatermarkView watermarkView;

    /**
     * Double-tap state shared by onTouch, onClick and clearClickRunnable: clickCount counts taps
     * since the last reset, lastClickTime is when the first of them came.
     */
    private OnDoubleClickListener doubleClickListener;
    private int clickCount;
    private long lastClickTime;

    /**
     * Whether the surface is placed on top; bindVideoInfo applies it to a new surface, and
     * setZOrderMediaOverlay and updateSurfaceOrder change it.
     */
    private boolean mediaOverlay;
    /**
     * Key under which this view registers with MicEnergyMonitor; it is built from hashCode, so it
     * stays the same for one view instance across bindings.
     */
    private String renderTag;

    /**
     * Last bounds seen by onLayout, kept so reordering happens only when they change.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    private boolean watermarkVisible = false;
    /**
     * Watermark colour from the last onWatermarkChanged; restored whenever video becomes visible,
     * while HIDDEN_TEXT_COLOR is used as long as it is hidden.
     */
    private int watermarkColor = 0x1E000000;

    public enum VideoState {
        STATE_NONE,
        STATE_START,
        STATE_PAUSE
    }

    /**
     * Only STATE_NONE and STATE_START are assigned in this class; STATE_START makes a repeated
     * remote startVideo return early and STATE_NONE makes stopVideo return early.
     */
    private VideoState videoState = VideoState.STATE_NONE;

    private boolean localVideoVisible = true;

    /**
     * Set through setIsDataView; updateSurfaceOrder does nothing unless it is true.
     */
    private boolean dataMode = false;

    /**
     * Frame state fetched when the first frame arrives; null until then, and getDisplayMode uses
     * its width and heigth to pick a remote mode.
     */
    private VideoParam renderParam = null;

    /**
     * Placeholder image kept at child index 0, beneath the surface, and put back there each time
     * the surface is reordered.
     */
    private ImageView defaultImageView;
    private android.widget.FrameLayout.LayoutParams defaultImageParams;

    private Context context;
    /**
     * Builds every child view up front but adds only the placeholder; the others are attached in
     * bindVideoInfo. setMicAlignBottom moves the mic icon and the name from the top-left corner to
     * the bottom-left.
     */
    public VideoView(@NonNull Context context, boolean setMicAlignBottom) {
        super(context);
        viewType = ViewType.VIDEO;
        this.context = context;
        //init micIcon
        initMicIcon(setMicAlignBottom);
        initNickName(setMicAlignBottom);
        initLoadingView();
        initBottomLabel();
        initCameraOffIcon();
        initWatermark();

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, context.getResources().getColor(R.color.color_454D5C));
        gradientDrawable.setColor(context.getResources().getColor(R.color.color_262A36));
        // One pixel of padding keeps children from covering the 1 px stroke; bindVideoInfo widens
        // it to 3 for the thicker border.
        setPadding(1, 1, 1, 1);

        setBackground(gradientDrawable);

        defaultImageView = new ImageView(context);
        defaultImageView.setImageResource(R.mipmap.ic_video_default);
        defaultImageParams = new FrameLayout.LayoutParams(AppUtils2.dpToPx(context, 40), AppUtils2.dpToPx(context, 40));
        defaultImageParams.gravity = Gravity.CENTER;
        // Index 0 keeps the placeholder below every child added later.
        this.addView(defaultImageView, 0, defaultImageParams);

        renderNotifier = new RenderNotifier();
        // Taps are detected through onTouch for the double-tap callback.
        this.setOnTouchListener(this);
    }

    public VideoView(@NonNull Context context) {
        this(context, false);
    }

    /**
     * The watermark model is looked up by the same key here and in removeWatermarkListener, and
     * this view itself is the listener added and removed.
     */
    private void addWatermarkListener() {
        IWatermarkModel watermarkModel = (IWatermarkModel) MeetingModule.getInstance().queryInterface("WATERMARK_MODEL");
        watermarkModel.addListener(this);
    }

    private void removeWatermarkListener() {
        IWatermarkModel watermarkModel = (IWatermarkModel) MeetingModule.getInstance().queryInterface("WATERMARK_MODEL");
        watermarkModel.removeListener(this);
    }

    /**
     * Starts rendering only when a VideoInfo is bound, it is set to receive video and the surface
     * exists. Local video gets a local render on the surface and no loading phase; remote video
     * gets a new remote render from bindRemoteRender, the loading mask, and a receive request tied
     * to that renderId.
     */
    private void startVideo() {
        if(videoInfo == null || !videoInfo.isReceiveVideo() || !surfaceReady) {
            Log.warn(TAG, "VideoInfo is null or not receive video!");
            return;
        }
        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();

        if (videoInfo.isLocalUser()) {
            renderId = mediaManager.addLocalRender(videoInfo.getMediaId(), surfaceView, renderNotifier);
            mediaManager.setLocalRenderDisplayMode(videoInfo.getMediaId(), renderId, getDisplayMode());
            setProgressViewVisibility(View.INVISIBLE);
        } else {
            String name = videoInfo.getVideoUser().getNickName();
            // A remote video already started is not bound a second time.
            if (videoState.equals(VideoState.STATE_START)) {
                Log.info(TAG, "Video already start : name = " + name);
                return;
            }
            if(surfaceView == null || !surfaceReady) {
                Log.info(TAG, "Video already start : name = " + name);
                return;
            }
            mediaManager.setRemoteRenderWnd(renderId, surfaceView, renderNotifier);
            bindRemoteRender();
            setProgressViewVisibility(View.VISIBLE);
            // Receive starts after bindRemoteRender has assigned renderId, so the request names
            // the render that will draw the frames.
            mediaManager.startReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId(), renderId);
        }

        videoState = VideoState.STATE_START;
    }

    /**
     * Undoes startVideo. For a local user the local render is removed and renderId cleared here,
     * so releaseRender then has nothing to do; for a remote user receive is stopped and
     * releaseRender unbinds the notifier and removes the remote render.
     */
    private void stopVideo() {
        if(videoInfo == null || videoState == VideoState.STATE_NONE) {
            Log.warn(TAG, "VideoInfo is null or already stop!");
            return;
        }

        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        String name = videoInfo.getVideoUser().getNickName();
        if (videoInfo.isLocalUser()) {
            mediaManager.removeLocalRender(videoInfo.getMediaId(), renderId);
            mediaManager.stopReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId());
            renderId = 0;
        } else {
            // surfaceDestroyed calls this before clearing surfaceReady, so that path passes this
            // check; otherwise the state is left as STATE_START.
            if (surfaceView == null || !surfaceReady) {
                Log.info(TAG, "surfaceView is null or not ready, name = " + name);
                return;
            }
            mediaManager.stopReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId());
        }
        Log.debug(TAG, "unBindRender renderId= " + renderId + ",name= " + name);
        releaseRender();

        videoState = VideoState.STATE_NONE;
    }

    /**
     * Unbinding the notifier before removing the remote render means a notification that arrives
     * later no longer reaches this view.
     */
    private void releaseRender() {
        if(renderId <= 0) {
            return;
        }

        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        if (videoInfo.isLocalUser()) {
            mediaManager.removeLocalRender(videoInfo.getMediaId(), renderId);
        } else {
            renderNotifier.unbind();
            mediaManager.removeRemoteRender(renderId);
        }
        renderId = 0;
    }

    /**
     * Full-size image over the surface, hidden until setLocalVideoVisible(false) shows it for the
     * local user.
     */
    private void initCameraOffIcon(){
        cameraOffIcon = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraOffIcon.setLayoutParams(layoutParams);
        cameraOffIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cameraOffIcon.setImageResource(R.mipmap.disable_camera);
        cameraOffIcon.setVisibility(View.GONE);
    }

    private void initMicIcon(boolean setMicAlignBottom) {
        micIcon = new ImageView(context);
        FrameLayout.LayoutParams micIconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (setMicAlignBottom) {
            micIconParams.gravity = Gravity.START | Gravity.BOTTOM;
        } else {
            micIconParams.gravity = Gravity.START | Gravity.TOP;
        }

        micIconParams.leftMargin = AppUtils2.dpToPx(context, 7);
        micIconParams.topMargin = AppUtils2.dpToPx(context, 5);
        micIconParams.bottomMargin = AppUtils2.dpToPx(context, 5);
        micIcon.setLayoutParams(micIconParams);
        micIcon.setImageResource(R.mipmap.meeting_video_mic_b_closed);
        micIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Black full-size mask plus centred spinner, always shown and hidden together through
     * setProgressViewVisibility; the mask is added before the spinner in bindVideoInfo, so the
     * spinner draws above it.
     */
    private void initLoadingView() {
        loadingMask = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingMask.setLayoutParams(layoutParams);
        int color = 0xff000000;

        loadingMask.setBackgroundColor(color);

        progressBar = new ProgressBar(context);
        Drawable loadingGif = ContextCompat.getDrawable(context, R.drawable.video_loading);
        progressBar.setIndeterminateDrawable(loadingGif);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);

        // Both start hidden; they are shown only while a remote render waits for its first frame.
        setProgressViewVisibility(View.INVISIBLE);
    }

    /**
     * The surface is created once and reused across bindings; removing the callback before adding
     * it keeps repeated binds from registering it twice.
     */
    private void initSurfaceView() {
        if (null == surfaceView) {
            surfaceView = new SurfaceView(context);
            surfaceView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView.setLayoutParams(layoutParams);
        }
        final SurfaceHolder holder = surfaceView.getHolder();
        holder.removeCallback(surfaceCallback);
        holder.addCallback(surfaceCallback);
    }

    private void initNickName(boolean setMicAlignBottom) {
        nickNameView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (setMicAlignBottom) {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        } else {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
        }
        layoutParams.leftMargin = AppUtils2.dpToPx(context, 5);
        layoutParams.topMargin = AppUtils2.dpToPx(context, 3.7f);
        layoutParams.bottomMargin = AppUtils2.dpToPx(context, 3.7f);
        nickNameView.setLayoutParams(layoutParams);
        nickNameView.setBackgroundResource(R.drawable.username_bg_2);
        nickNameView.setTextColor(Color.WHITE);
        nickNameView.setSingleLine();
        // At most 15 ems on one line, with long names shortened in the middle.
        nickNameView.setMaxEms(15);
        nickNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // The 16 dp left padding leaves room for the mic icon, which shares this corner with a 7
        // dp margin and is added after the name, so it draws on top of it; the right padding is 15
        // raw pixels.
        nickNameView.setPadding(AppUtils2.dpToPx(context, 16), 0, 15, 0);
        nickNameView.setGravity(Gravity.CENTER);
        nickNameView.setTextSize(12);
    }

    private void initBottomLabel() {
        bottomLabel = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = 20;
        bottomLabel.setLayoutParams(layoutParams);
        bottomLabel.setTextColor(0xff1b69ce);
        bottomLabel.setSingleLine();
    }

    /**
     * 设置等待进度视图
    */
    private void setProgressViewVisibility(int visibility) {
        AppUtils2.setVisibilityIfChanged(loadingMask, visibility);
        AppUtils2.setVisibilityIfChanged(progressBar, visibility);
    }

    private void initWatermark() {
        watermarkView = new WatermarkView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        watermarkView.setLayoutParams(layoutParams);
    }

    /**
     * Ties rendering to the surface lifetime, registered by initSurfaceView and removed in
     * release.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Marked ready before startVideo, which checks this flag.
            surfaceReady = true;
            if(videoInfo == null) {
                return;
            }
            startVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // getDisplayMode depends on this view's and its parent's size, so the mode is
            // recomputed whenever the surface size changes.
            int displayMode = getDisplayMode();
            setDisplayMode(displayMode);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.debug(TAG, "surfaceDestroyed");
            // Stopped while surfaceReady is still true so the remote branch of stopVideo does not
            // return early.
            stopVideo();
            surfaceReady = false;
        }
    };

    private boolean isLocalVideo() {
        return videoInfo != null && videoInfo.isLocalUser();
    }

    /**
     * Maps energy to a level from 0 to 18 by integer division by 5 and clamping: 47 gives 9, 120
     * gives 24 clamped to 18, -10 gives -2 clamped to 0.
     */
    public static int micLevel(int energy) {
        int level = energy / 5;
        if (level < 0) {
            level = 0;
        }
        if (level > 18) {
            level = 18;
        }
        return level;
    }

    /**
     * 投屏的视图或视频图像开始显示回调
     *
     * @param userId 用户id
     * @param renderId 渲染id
     */
    private void onLoadingCompleted(long userId, long renderId)
    {
        Log.debug(TAG, "onLoadingCompleted  ");
        // Ignores notifications for another user or for a render this view no longer holds, such
        // as one that arrives after renderId was replaced or reset to 0.
        if(videoInfo == null || userId != videoInfo.getUserId() || renderId != this.renderId) {
            return;
        }

        Log.info(TAG, "hide loading : name = " + videoInfo.getVideoUser().getNickName() + ", renderId = " + renderId);
        // The frame size is known only now, so the mode is recomputed with it before the render,
        // kept hidden since bindRemoteRender, is shown and the mask removed.
        renderParam = VideoRenderManager.getInstance().getRenderState(this.renderId);
        setDisplayMode(getDisplayMode());

        VideoRenderManager.getInstance().show(this.renderId, true);
        setProgressViewVisibility(View.INVISIBLE);
    }

    @Override
    public void onAudioEnergyChanged(List<BaseUser> mics) {
        // Only the entry whose user id matches this view's user updates the icon, posted to the UI
        // thread; nothing is updated when the context is not an Activity or no user is bound.
        for (BaseUser mic : mics) {
            if (videoInfo == null || videoInfo.getVideoUser() == null) {
                break;
            }
            if (context instanceof Activity) {
                if (mic.getUserId() == videoInfo.getVideoUser().getUserId()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMicIcon(mic);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Chooses the icon by speech state: none gives the closed icon, waiting gives the applying
     * icon, anything else an open icon by energy level. Energy monitoring for this view's user is
     * stopped in the first two states and started in the third.
     */
    private void updateMicIcon(BaseUser user) {
        Drawable drawable = null;
        if (user.isSpeechNone()) {
            if (videoInfo != null && videoInfo.getVideoUser() != null) {
                MicEnergyMonitor.getInstance().stopMonitor(videoInfo.getVideoUser(), renderTag);
            }
            drawable = ContextCompat.getDrawable(context, R.mipmap.meeting_video_mic_b_closed);
        } else if(user.isSpeechWait()) {
            if (videoInfo != null && videoInfo.getVideoUser() != null) {
                MicEnergyMonitor.getInstance().stopMonitor(videoInfo.getVideoUser(), renderTag);
            }
            drawable = ContextCompat.getDrawable(context, R.mipmap.meeting_video_mic_b_applying);
        } else {
            if (videoInfo != null && videoInfo.getVideoUser() != null) {
                MicEnergyMonitor.getInstance().startMonitor(videoInfo.getVideoUser(), renderTag);
            }
            int resId = getResources().getIdentifier(MIC_OPEN_RES_PREFIX + micLevel(user.getSoundEnergy()), MIPMAP_RES_TYPE, getContext().getPackageName());
            drawable = ContextCompat.getDrawable(context, resId);
        }

        // When no drawable is found the current icon stays.
        if (drawable != null) {
            micIcon.setImageDrawable(drawable);
        }
    }

    /**
     * For a remote user creates the render on this surface and keeps it hidden, with the loading
     * mask up, until RenderNotifier reports a frame and onLoadingCompleted shows it; the notifier
     * is bound first so that report can reach this view. For a local user it only logs.
     */
    private void bindRemoteRender() {
        if (videoInfo.isLocalUser()) {
            Log.info(TAG, "you should add local render when surface created and remove on surface destroyed");
        } else {
            setProgressViewVisibility(View.VISIBLE);

            renderNotifier.bind(this);
            IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
            renderId = mediaManager.addRemoteRender(videoInfo.getUserId(), videoInfo.getMediaId(), surfaceView, renderNotifier);

            //先不显示视图
            VideoRenderManager.getInstance().show(renderId, false);

            mediaManager.setRemoteRenderDisplayMode(renderId, getDisplayMode());
        }
        Log.debug(TAG, "bindRender renderId= " + renderId + ",name= " + videoInfo.getVideoUser().getNickName());
    }

    private void updateNickName(BaseUser user) {
        String nickName = user.getNickName();
        nickNameView.setText(nickName);
    }

    /**
     * Local video uses mode 2. Remote video uses 3 until the frame size is known, then 3 when this
     * view reaches its parent's width or height; otherwise 2 when a landscape frame meets a
     * wider-than-tall view or a non-landscape frame a view no wider than tall, else 3. For example
     * a 1280x720 frame in a 400x300 view inside a 1080x1920 parent gives 2, and in a 300x400 view
     * gives 3.
     */
    private int getDisplayMode() {
        int mode;
        if (isLocalVideo()) {
            mode = 2;
        } else {
            if(renderParam != null) {
                View parent = (ViewGroup) this.getParent();
                if(parent != null) {
                    int pw = parent.getWidth();
                    int ph = parent.getHeight();
                    // 视图不小于父视图时直接使用模式 3
                    if (pw != 0 && ph != 0 && (this.getWidth() >= pw || this.getHeight() >= ph)) {
                        return 3;
                    }
                }

                boolean isHAspectRatio = renderParam.width > renderParam.heigth;
                int width = this.getWidth();
                int height = this.getHeight();
                if(isHAspectRatio) {
                    if (width > height ) {
                        mode = 2;
                    } else {
                        mode = 3;
                    }
                } else {
                    if (width > height ) {
                        mode = 3;
                    } else {
                        mode = 2;
                    }
                }
            } else {
                mode = 3;
            }
        }

        return mode;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Counts taps on the surface the same way onTouch does, but a second tap within 300 ms only
     * resets the count without notifying any listener.
     */
    @Override
    public void onClick(View v) {
        if (v == surfaceView) {
            if (videoInfo == null) {
                return;
            }

            ++clickCount;

            if (clickCount <= 1) {
                postDelayed(clearClickRunnable, 300);
            } else {
                removeCallbacks(clearClickRunnable);
                clickCount = 0;
            }
        }
    }

    // 300毫秒后重置点击计数
    private final Runnable clearClickRunnable = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A pending reset is dropped so it cannot run after detach, and the next attach starts
        // with no taps counted.
        removeCallbacks(clearClickRunnable);
        clickCount = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // updateSurfaceOrder removes and re-adds children, which requests another layout;
        // comparing bounds stops that from repeating when nothing moved.
        if (left != l || top != t || right != r || bottom != b) {
            left = l;
            top = t;
            right = r;
            bottom = b;

            int width = right - left;
            // Widths of 32 px or less skip the reordering.
            if (width > 32) {
                updateSurfaceOrder();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For remote video the spinner is capped at a quarter of the smaller spec side: a 400x300
        // spec limits it to 75x75. Its natural size is measured first and its layout params
        // changed before super measures all children.
        if(videoInfo != null && !videoInfo.isLocalUser()) {
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();

            int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            int maxSize = size / 4;

            this.measureChild(progressBar, widthMeasureSpec, heightMeasureSpec);
            int w = progressBar.getMeasuredWidth();
            int h = progressBar.getMeasuredHeight();
            w = Math.min(w, maxSize);
            h = Math.min(h, maxSize);

            // If either side comes out 0, as when the spec side is under 4 px, the params are left
            // as they were.
            if(w > 0 && h > 0) {
                params.width = w;
                params.height = h;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Double tap on ACTION_UP: the first up records the time and schedules a reset after 300 ms, a
     * second up before the reset clears the count and calls the listener when the gap is at most
     * 300 ms. The first up returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (videoInfo == null) {
                    return false;
                }

                ++clickCount;

                if (clickCount <= 1) {
                    lastClickTime = System.currentTimeMillis();
                    postDelayed(clearClickRunnable, 300);
                } else {
                    // 在300毫秒内接收到双击事件，通知接收者
                    removeCallbacks(clearClickRunnable);
                    clickCount = 0;
                    long currentTime = System.currentTimeMillis();
                    long time = currentTime - lastClickTime;
                    // The reset may run late, so the gap is measured again; one over 300 ms
                    // returns false, with the count already reset.
                    if (time <= 300) {
                        if (doubleClickListener != null) {
                            doubleClickListener.onDoubleClick(this, videoInfo);
                        }
                        return true;
                    }
                }
                return false;
            }

            default:
                break;
        }
        // Consuming ACTION_DOWN and the other actions is what keeps the later ACTION_UP coming to
        // this listener.
        return true;
    }

    /**
     * Static, holding the view only through a WeakReference, so the render holding this notifier
     * does not keep the view alive; bind and unbind choose which view, if any, receives frame
     * reports.
     */
    private static class RenderNotifier implements VideoRenderNotify {

        private WeakReference<VideoView> viewRef;

        private void notifyRender(long userId, long renderId) {
            notifyLoadingCompleted(userId, renderId);
        }

        void bind(VideoView view) {
            if(viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
            viewRef = new WeakReference<VideoView>(view);
        }

        void unbind() {
            if(viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
        }

        void notifyLoadingCompleted(long userId, long renderId) {
            if(viewRef == null) {
                return;
            }

            VideoView view = viewRef.get();

            if(view == null) {
                return;
            }

            view.onLoadingCompleted(userId, renderId);
        }

        /**
         * Delivers straight away on the main thread and otherwise posts to the view, so
         * onLoadingCompleted always touches views on the UI thread. The third value is passed on
         * as the render id compared with renderId, and eventType is not checked.
         */
        @Override
        public void onVideoRenderNotify(int eventType, long userId, long mediaId) {
            if(Looper.myLooper() == Looper.getMainLooper()) {
                notifyLoadingCompleted(userId, mediaId);
            } else {
                if(viewRef == null) {
                    return;
                }

                VideoView view = viewRef.get();
                if(view == null) {
                    return;
                }

                view.post(() -> notifyRender(userId, mediaId));
            }
        }
    }

    /**
     * Stores colour and visibility, uses the dim colour while no video is received, and keeps the
     * watermark as the last child so it draws above the overlays added in bindVideoInfo.
     */
    @Override
    public void onWatermarkChanged(boolean isVisible, String text, int alpha, float textSize) {
        Log.debug("onUserUpdateInfo", "-----------111--------" + text);
        watermarkView.setText(text);
        watermarkColor = alpha;
        if (videoInfo.isReceiveVideo()) {
            watermarkView.setTextColor(alpha);
        } else {
            watermarkView.setTextColor(HIDDEN_TEXT_COLOR);
        }
        watermarkView.setTextSize(textSize);
        watermarkVisible = isVisible;
        if (isVisible) {
            // An existing watermark is removed and added again to move it to the top.
            int indexOfChild = indexOfChild(watermarkView);
            if (indexOfChild < 0) {
                addView(watermarkView);
            } else {
                removeView(watermarkView);
                addView(watermarkView);
            }
        } else {
            removeView(watermarkView);
        }
    }

    /**
     * 更新用户信息
     *
     * @param videoUser 用户信息
     */
    public void updateUserInfo(BaseUser videoUser) {
        if (null == videoUser) {
            return;
        }
        // 更新用户信息
        videoInfo.setVideoUser(videoUser);
        // Only the name label is refreshed; the mic icon keeps its state.
        updateNickName(videoUser);
    }

    /**
     * 更新讲话人信息
     * @param videoUser 讲话人
     */
    public void updateVideoUser(BaseUser videoUser) {
        if (null == videoUser) {
            return;
        }
        // Monitoring moves from the previous user to the new one under the same renderTag, then
        // the icon follows the new user's speech state, which may stop monitoring again.
        MicEnergyMonitor.getInstance().stopMonitor(videoInfo.getVideoUser(), renderTag);
        // 更新讲话人信息
        videoInfo.setVideoUser(videoUser);
        MicEnergyMonitor.getInstance().startMonitor(videoInfo.getVideoUser(), renderTag);
        updateMicIcon(videoUser);
    }

    /**
     * Only for data views. A ZoomSurfaceView is moved below (Z -1), any other surface on top (Z
     * 1), but a non-zoom surface that is already overlaid returns early. SurfaceView z-order takes
     * effect on attach, so surface and placeholder are removed and re-added at index 0, leaving
     * the placeholder beneath the surface.
     */
    public void updateSurfaceOrder() {
        if(videoInfo == null) {
            return;
        }
        if(surfaceView == null || !dataMode) {
            return;
        }
        boolean onTop = !(surfaceView instanceof ZoomSurfaceView);
        boolean onTopMedia = surfaceView instanceof ZoomSurfaceView;
        if (!onTopMedia && mediaOverlay) {
            return;
        }
        mediaOverlay = onTop;

        removeView(surfaceView);
        removeView(defaultImageView);

        surfaceView.setZOrderOnTop(onTop);
        surfaceView.setZOrderMediaOverlay(onTop);
        if(onTop) {
            this.setZ(1);
        }else {
            this.setZ(-1);
        }

        addView(surfaceView, 0);
        addView(defaultImageView, 0, defaultImageParams);
    }

    public boolean getIsZoomSurfaceView() {
        if(videoInfo == null || surfaceView == null) {
            return false;
        }
        return surfaceView instanceof ZoomSurfaceView;
    }

    public boolean getIsMediaOverlay() {
        return mediaOverlay;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Adds the surface and overlays without removing any first; release removes them again. Later
     * children draw above earlier ones: surface, camera-off image, mask, spinner, name, mic,
     * label. Without a video user only the surface is added and no watermark listener is
     * registered.
     */
    public void bindVideoInfo(VideoInfo videoInfo) {
        if (null == videoInfo) {
            return;
        }
        this.videoInfo = videoInfo;
        renderTag = new StringBuffer("VideoScreenView").append(hashCode()).toString();
        MicEnergyMonitor.getInstance().addListener(this, renderTag);

        // The surface callback sets this once the surface exists, which is what triggers
        // startVideo.
        surfaceReady = false;
        initSurfaceView();

        // The stored overlay setting is applied before the surface is attached.
        boolean onTop = mediaOverlay;
        surfaceView.setZOrderOnTop(onTop);
        surfaceView.setZOrderMediaOverlay(onTop);

        if (surfaceView.getVisibility() != View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setTextColor(watermarkColor);
        }

        if (cameraOffIcon.getVisibility() != GONE) {
            cameraOffIcon.setVisibility(GONE);
        }

        addView(surfaceView);
        if (this.videoInfo.getVideoUser() != null) {
            addView(cameraOffIcon);
            addView(loadingMask);
            addView(progressBar);
            addView(nickNameView);
            addView(micIcon);
            addView(bottomLabel);
            //增加水印
            addWatermarkListener();
            applyReceiveState(videoInfo.isReceiveVideo());
            updateNickName(this.videoInfo.getVideoUser());
            updateMicIcon(this.videoInfo.getVideoUser());
        }
        applyReceiveState(videoInfo.isReceiveVideo());
        defaultImageView.setImageResource(R.mipmap.img_video_default);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Highlighted videos get a 3 px accent border instead of 1 px; the 3 px padding keeps
        // children inside it.
        if (videoInfo.getIsHighlight()) {
            gradientDrawable.setStroke(3, context.getResources().getColor(R.color.textcolor_3290f6));
        }else {
            gradientDrawable.setStroke(1, context.getResources().getColor(R.color.color_454D5C));
        }
        gradientDrawable.setColor(context.getResources().getColor(R.color.color_262A36));
        setPadding(3, 3, 3, 3);
        setBackground(gradientDrawable);

    }

    @Override
    public void pauseTransfer() {
        // Only rendering stops; the surface and overlays stay attached so resumeTransfer can start
        // again.
        stopVideo();
    }

    @Override
    public void resumeTransfer() {
        // startVideo still needs surfaceReady, so resuming before the surface exists only redraws
        // the border and the surface callback starts video later.
        startVideo();

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (videoInfo.getIsHighlight()) {
            gradientDrawable.setStroke(3, context.getResources().getColor(R.color.textcolor_3290f6));
        }else {
            gradientDrawable.setStroke(1, context.getResources().getColor(R.color.color_454D5C));
        }
        gradientDrawable.setColor(context.getResources().getColor(R.color.color_262A36));
        setPadding(3, 3, 3, 3);
        setBackground(gradientDrawable);
    }

    @Override
    public void setZOrderMediaOverlay(boolean onTop) {
        // The flag is stored even with no bound video, so bindVideoInfo applies it later.
        if(mediaOverlay == onTop) {
            return;
        }

        mediaOverlay = onTop;

        if(videoInfo == null) {
            return;
        }

        if(surfaceView == null) {
            return;
        }

        removeView(surfaceView);
        removeView(defaultImageView);

        surfaceView.setZOrderOnTop(onTop);
        surfaceView.setZOrderMediaOverlay(onTop);
        if(onTop) {
            this.setZ(1);
        }else {
            this.setZ(-1);
        }

        addView(surfaceView, 0);
        addView(defaultImageView, 0, defaultImageParams);
    }

    public void setIsDataView(boolean isDataView) {
        dataMode = isDataView;
    }

    public interface OnDoubleClickListener {
        /**
         * 双击事件回调
         * @param view 被双击的视图
         * @param videoInfo 视频信息
         */
        void onDoubleClick(VideoView view, VideoInfo videoInfo);
    }

    /**
     * Surface visibility follows the receive flag; name and label stay visible either way, and
     * with video off the mask and spinner are taken out of layout.
     */
    private void applyReceiveState(boolean isReceiveVideo) {
        int surfaceVisibility = isReceiveVideo ? View.VISIBLE : View.INVISIBLE;
        surfaceView.setVisibility(surfaceVisibility);

        if (isReceiveVideo) {
            watermarkView.setTextColor(watermarkColor);
        } else {
            watermarkView.setTextColor(HIDDEN_TEXT_COLOR);
        }

        nickNameView.setVisibility(View.VISIBLE);
        bottomLabel.setVisibility(View.VISIBLE);

        if (!isReceiveVideo) {
            loadingMask.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置本地视频可见性
     * @param visible 是否可见
     */
    public void setLocalVideoVisible(boolean visible) {
        // Only for the local user: hiding swaps the surface for the camera-off image and dims the
        // watermark.
        if (videoInfo == null || !videoInfo.isLocalUser()) {
            return;
        }
        localVideoVisible = visible;
        surfaceView.setVisibility(localVideoVisible ? View.VISIBLE : View.INVISIBLE);
        if (localVideoVisible) {
            watermarkView.setTextColor(watermarkColor);
        } else {
            watermarkView.setTextColor(HIDDEN_TEXT_COLOR);
        }
        cameraOffIcon.setVisibility(localVideoVisible ? View.INVISIBLE : View.VISIBLE);
    }

    public void setReceiveVideo(boolean receiveVideo) {
        if (videoInfo == null) {
            return;
        }
        // The flag is stored on the bound VideoInfo, where startVideo checks it next time.
        videoInfo.setReceiveVideo(receiveVideo);
        applyReceiveState(receiveVideo);
    }

    /**
     * 清理私有资源
     */
    public void release() {
        // Undoes bindVideoInfo: stops video, removes the overlays and listeners, and resets state;
        // the surface object is kept for initSurfaceView to reuse.
        if (videoInfo == null) {
            return;
        }

        stopVideo();
        if (!videoInfo.isLocalUser()) {
            IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();

            mediaManager.stopReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId());
        }

        removeView(surfaceView);
        surfaceView.getHolder().removeCallback(surfaceCallback);

        removeView(cameraOffIcon);

        removeView(loadingMask);
        removeView(progressBar);
        removeView(micIcon);
        removeView(nickNameView);
        removeView(bottomLabel);

        removeWatermarkListener();
        removeView(watermarkView);

        // 重置状态
        defaultImageView.setImageResource(R.mipmap.ic_video_default);
        // Same renderTag as in bindVideoInfo, so the matching registration is removed.
        MicEnergyMonitor.getInstance().removeListener(this, renderTag);
        videoInfo = null;

        surfaceReady = false;
        videoState = VideoState.STATE_NONE;
    }

    /**
     * Applies the mode to whichever render renderId names, local or remote; with no bound video it
     * does nothing.
     */
    public void setDisplayMode(int mode) {
        if(videoInfo == null) {
            return;
        }
        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        if (videoInfo.isLocalUser()) {
            mediaManager.setLocalRenderDisplayMode(videoInfo.getMediaId(), renderId, mode);
        } else {
            mediaManager.setRemoteRenderDisplayMode(renderId, mode);
        }
    }
}
