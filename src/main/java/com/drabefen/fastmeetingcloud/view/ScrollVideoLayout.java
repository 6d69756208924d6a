/*
 * Shows the meeting's video tiles in a scrolling strip with a toolbar and a draggable floating
 * ball. In portrait the strip scrolls horizontally, and in landscape it scrolls vertically. A
 * single ScrollVideoLinerLayout is moved between the two scroll views whenever the orientation
 * changes. Touches on the active scroll view post a polling task that detects when scrolling has
 * stopped, snaps to the nearest page and then refreshes which tiles are shown. The shared flags
 * scrollShown, toolbarShown, isHidden, receiveEnabled, isScrolling and currentPage drive every
 * refresh, and setVideoController must be called before any method that uses videoController.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.ScreenUtils2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScrollVideoLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ScrollVideoLayout";
    private static final int SCROLL_DELAY = 50; // longer than a display frame, so a fling moves between two polls


    /**
     * True while the strip is expanded and false while it is collapsed to the ball;
     * restoreToolbarVisibility and the refresh methods choose the toolbar or the ball from it.
     */
    private boolean scrollShown = true;
    /**
     * Set only through setFullScreen or resetToDefault; it selects the full-size toolbar and
     * scroll-view sizes and the mode passed to refreshVideoLayout.
     */
    private boolean toolbarShown = false;
    private boolean isPortrait = ThemeUtils.isPortrait(getContext());
    /**
     * Mirrors the hidden flag last given to setVideoParamsWithHiddenState; while true, tiles are
     * refreshed as hidden and layout resets are deferred through pendingLayoutReset.
     */
    private boolean isHidden = false;
    /**
     * Set when a full layout reset is needed but cannot run yet; onLayout consumes it on the next
     * layout pass while not hidden.
     */
    private boolean pendingLayoutReset = false;
    /**
     * When false, scroll touches are swallowed and tiles are refreshed as hidden.
     */
    private boolean receiveEnabled = true;
    /**
     * Last orientation handled by onConfigurationChanged; it starts at 0, so the first real
     * orientation value always passes the equality check.
     */
    public int orientation = 0;

    @BindView(6939)
    RelativeLayout verticalScrollVideoLayout;

    @BindView(6940)
    ScrollView verticalScrollview;

    @BindView(6941)
    RelativeLayout verticalScrollToolBar;

    @BindView(6942)
    ImageView verticalCloseImageView;

    @BindView(6943)
    ImageView verticalZoomImageView;

    @BindView(5860)
    ImageView horizontalCloseImageView;

    @BindView(5861)
    ImageView horizontalZoomImageView;

    @BindView(5633)
    RelativeLayout horizontalScrollVideoLayout;

    @BindView(5634)
    HorizontalScrollView horizontalScrollView;

    @BindView(6382)
    RelativeLayout horizontalScrollToolBar;

    @BindView(5857)
    ImageView ballImageView;


    private VideoController videoController;
    /**
     * The single tile container; it is reparented between horizontalScrollView and
     * verticalScrollview and never exists in both at once.
     */
    private ScrollVideoLinerLayout scrollLayout;

    /**
     * Drags the floating ball within the screen bounds, saves the final position as margins, and
     * separates a long press from a tap.
     */
    View.OnTouchListener ballTouchListener = new View.OnTouchListener() {
        private final static String touchTag = "touchBallListener";
        private int lastRawX;
        private int lastRawY;
        private long downTime;

        // Raw (screen) coordinates are used so the offsets stay correct while the ball itself
        // moves under the finger.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            //获得显示器属性
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(touchTag, "ACTION_DOWN");
                    downTime = System.currentTimeMillis();
                    //获取Action_down的x坐标
                    lastRawX = (int) event.getRawX();
                    //获取Action_down的y坐标
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(touchTag, "ACTION_MOVE");
                    //获取每次move时x方向移动的距离
                    int offX = (int) (event.getRawX() - lastRawX);
                    //获取每次move时y方向移动的距离
                    int offY = (int) (event.getRawY() - lastRawY);
                    //使用layout方法对切换按钮重新布局
                    //left的改变量是距离ev的偏离X轴的距离
                    int left = ballImageView.getLeft() + offX;
                    // Each MOVE shifts all four edges by the same offset from the previous event,
                    // so the ball keeps its size.
                    int right = ballImageView.getRight() + offX;
                    int top = ballImageView.getTop() + offY;
                    int bottom = ballImageView.getBottom() + offY;
                    //控制在当前屏幕中
                    if (left < 0) {
                        left = 0;
                        right = ballImageView.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = ballImageView.getHeight();
                    }
                    // With widthPixels 1080, a ball 100 wide and left 1000 plus offX 50, right
                    // becomes 1150, so it is pinned to 1080 and left to 980.
                    if (right > dm.widthPixels) {
                        right = dm.widthPixels;
                        left = dm.widthPixels - ballImageView.getWidth();
                    }
                    if (bottom > dm.heightPixels) {
                        bottom = dm.heightPixels;
                        top = dm.heightPixels - ballImageView.getHeight();
                    }
                    // layout() only moves the ball until the next layout pass; ACTION_UP stores
                    // the dragged position in its params.
                    ballImageView.layout(left, top, right, bottom);
                    //重绘切换按钮
                    ballImageView.invalidate();
                    //记录当前的xy坐标
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.info(touchTag, "ACTION_UP");
                    //手指放开屏幕后的事件处理
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ballImageView.getLayoutParams();
                    // The vertical-centre rule is dropped; otherwise it would override topMargin
                    // on the next layout and the ball would jump back.
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    params.leftMargin = ballImageView.getLeft();
                    params.topMargin = ballImageView.getTop();
                    ballImageView.setLayoutParams(params);
                    //解决点击事件和触摸事件的冲突
                    if (System.currentTimeMillis() - downTime > 200) {
                        // A press longer than 200 ms is treated as a drag and consumed, so onClick
                        // does not fire. A shorter press returns false and lets the click run
                        // showScrollView.
                        ballImageView.setPressed(false);
                        return true; //消耗触摸事件，否则会触发点击事件
                    }
                    break;
            }
            return false;
        }
    };

    public ScrollVideoLayout(Context context) {
        this(context, null);
    }

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construction order matters: scrollLayout must exist before initScrollContainer adds it and
     * before bindListeners registers its layout listener.
     */
    public ScrollVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(AppResource.LayoutRes2.scroll_video_layout, this, true);
        // Binding must follow inflation, because the @BindView fields are looked up in the
        // inflated children.
        ButterKnife.bind(this);
        isPortrait = ThemeUtils.isPortrait(getContext());
        Logger.debug(TAG, "isPortrait = " + isPortrait);

        createVideoLayout();
        initScrollContainer();
        // The toolbar and the ball both start GONE; showScrollView or restoreToolbarVisibility
        // reveals one of them later.
        updateToolbarVisibility(false, false);
        bindListeners();
        receiveEnabled = ReceiveDataRules.isReceiveVideoEnable();
        // The orientation check is posted rather than run here, so onConfigurationChanged is not
        // invoked while the view is still being constructed.
        postOrientationCheck();
    }

    private void bindListeners() {
        verticalCloseImageView.setOnClickListener(this);
        verticalZoomImageView.setOnClickListener(this);
        horizontalCloseImageView.setOnClickListener(this);
        horizontalZoomImageView.setOnClickListener(this);
        ballImageView.setOnClickListener(this);
        ballImageView.setOnTouchListener(ballTouchListener);
        // Each layout change in the tile container re-derives currentPage and tile visibility
        // through onVideoLayoutChanged.
        scrollLayout.setOnLayoutChangedListener(() -> ScrollVideoLayout.this.onVideoLayoutChanged());
    }

    private void initScrollContainer() {
        ViewGroup container = getScrollView();
        container.setVisibility(VISIBLE);
        // scrollLayout goes into whichever scroll view matches isPortrait; the switchTo methods
        // later move it.
        container.addView(scrollLayout);
        container.setOnTouchListener(scrollTouchListener);
    }

    private void createVideoLayout() {
        scrollLayout = new ScrollVideoLinerLayout(context);
        // Portrait lays tiles out in a row for the horizontal scroller, and landscape stacks them
        // in a column for the vertical scroller.
        scrollLayout.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // fixed 视频的上下左右边距固定
        scrollLayout.setPadding(ScreenUtils2.videoPaddingLeft, ScreenUtils2.videoPaddingTop, ScreenUtils2.videoPaddingRight, ScreenUtils2.videoPaddingBottom);// 左上右下
        setVideoLinerLayoutParams(isPortrait);
    }

    /**
     * Tracks drag state on the active scroll view and starts stop-detection polling once the
     * finger lifts.
     */
    private class ScrollTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!receiveEnabled) {
                // 不接收视频时返回true，屏蔽滑动
                isScrolling = false;
                // Consuming every event here means the scroll view never receives touches and
                // cannot scroll while video is not being received.
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(TAG, " MotionEvent.ACTION_DOWN");
                    break;
                // UP starts scrollCheckTask immediately, so a fling keeps being polled until the
                // position stops changing.
                case MotionEvent.ACTION_UP:
                    Logger.info(TAG, " MotionEvent.ACTION_UP");
                    // 手指抬起后开始检测滚动是否停止
                    handler.post(scrollCheckTask);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(TAG, " MotionEvent.ACTION_MOVE");
                    isScrolling = true;
                    // New movement cancels any pending stop check, so a check never runs in the
                    // middle of a drag.
                    handler.removeCallbacks(scrollCheckTask);
                    break;
                default:
                    // Any other action, such as CANCEL, clears isScrolling without starting a stop
                    // check.
                    isScrolling = false;
            }
            return false;
        }
    }

    /**
     * Compares the live scroll offset of the active scroller with the offset saved one poll
     * earlier; equality means the scroll did not move during the last SCROLL_DELAY.
     */
    private boolean isScrollAtTarget() {
        return (isPortrait && horizontalScrollView.getScrollX() == horizontalScrollPos)
                || (!isPortrait && verticalScrollview.getScrollY() == verticalScrollPos);
    }

    /**
     * Re-reads the orientation and synthesizes a Configuration so the normal switch path runs; it
     * does nothing if isPortrait already matches.
     */
    private void checkOrientationChange() {
        boolean portrait = ThemeUtils.isPortrait(getContext());
        if (portrait == isPortrait) {
            return;
        }
        isPortrait = portrait;
        Configuration newConfig = new Configuration();
        newConfig.orientation = portrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        onConfigurationChanged(newConfig);
    }

    /**
     * Tile updates are suppressed during scrolling so they do not fight the fling; hideScrollTask
     * later clears isScrolling and refreshes.
     */
    private void onVideoLayoutChanged() {
        if (isHidden) {
            refreshVideoLayout(true);
            return;
        }
        if (!receiveEnabled || isScrolling) {
            return;
        }
        // currentPage follows whatever the container reports as its first visible tile.
        currentPage = scrollLayout.getFirstVisibleVideoPos();
        refreshVideoLayout(!scrollShown);
    }

    /**
     * These hold the offset from the previous poll. The large negative start value makes the first
     * isScrollAtTarget check after a touch fail, so at least one more poll runs.
     */
    private int horizontalScrollPos = -9999999;
    private int verticalScrollPos = -9999999;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.info("VideoScreenView", "onLayout called");
        // The reset is deferred to here so it runs after the view has real dimensions.
        if (!isHidden && pendingLayoutReset) {
            // Clearing the flag before posting keeps repeated layout passes from queuing duplicate
            // resets.
            pendingLayoutReset = false; // 立即重置标志位
            Logger.info("VideoScreenView", "is resetChildLayoutNow");
            // 异步执行
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 执行完整的布局重置操作
                    scrollLayout.applyVideoParams(true, isPortrait);
                    // After the reset, the strip returns to the saved page 10 ms later and the
                    // tiles are refreshed.
                    scrollToPositionDelayed(ScrollVideoLayout.this.currentPage, 10);
                }
            });
        }
    }

    /**
     * The offset is the item length along the scroll axis times the page index; for example, an
     * item width of 360 and page 2 give 720.
     */
    private int calcScrollPos(boolean horizontal, int position) {
        ViewGroup.LayoutParams params = ScreenUtils2.getVideoItemLayoutParams(getContext(), horizontal, true);
        int scrollPos = (horizontal ? params.width : params.height) * position;
        Logger.debug(TAG, "scrollPos = " + scrollPos);
        return scrollPos;
    }

    /**
     * Runs after isPortrait has already been flipped by switchToVertical or switchToHorizontal. It
     * carries the old toolbar's visibility over to the new one, moves the scroll touch listener,
     * then reapplies sizes and the page.
     */
    private void applyOrientationLayout() {

        MeetingModel.getInstance().getLayoutType();

        if (isPortrait) {
            // In portrait the vertical views are the ones leaving, so their visibility is copied
            // to the horizontal counterparts before being hidden.
            horizontalScrollToolBar.setVisibility(verticalScrollToolBar.getVisibility());
            horizontalCloseImageView.setVisibility(verticalCloseImageView.getVisibility());
            horizontalZoomImageView.setVisibility(verticalZoomImageView.getVisibility());
            horizontalScrollView.setOnTouchListener(scrollTouchListener);
            verticalScrollview.setOnTouchListener(null);

            verticalScrollToolBar.setVisibility(GONE);
        } else {
            verticalScrollToolBar.setVisibility(horizontalScrollToolBar.getVisibility());
            verticalCloseImageView.setVisibility(horizontalCloseImageView.getVisibility());
            verticalZoomImageView.setVisibility(horizontalZoomImageView.getVisibility());

            verticalScrollview.setOnTouchListener(scrollTouchListener);
            horizontalScrollView.setOnTouchListener(null);

            horizontalScrollToolBar.setVisibility(GONE);
        }


        // Reapplies the toolbar and scroll-view sizes for the new orientation without changing
        // toolbarShown.
        setFullScreen(toolbarShown);

        if (!isHidden) {
            scrollLayout.applyVideoParams(true, isPortrait);
            scrollToPositionDelayed(currentPage, 300);
        } else {
            // While hidden, the reset waits until onLayout sees the view unhidden.
            pendingLayoutReset = true;
        }
    }

    private void switchToVertical() {
        isPortrait = false;
        // A view can have only one parent, so the container must be detached before addView;
        // otherwise addView throws IllegalStateException.
        ActivityUtils.removeFromParent(scrollLayout);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        setVideoLinerLayoutParams(isPortrait);
        verticalScrollview.addView(scrollLayout);
        applyOrientationLayout();
    }

    private void switchToHorizontal() {
        isPortrait = true;
        ActivityUtils.removeFromParent(scrollLayout);
        scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
        setVideoLinerLayoutParams(isPortrait);
        horizontalScrollView.addView(scrollLayout);
        applyOrientationLayout();
    }


    // 计算最近的页，未对齐时平滑滚动到该页
    private int snapToNearestPage(int scrollPos, int pageLength) {
        // Rounds the absolute offset to the nearest page. With pageLength 300 and scrollPos -480:
        // 480/300 gives page 1 and remainder -180, and since 180 > 150 the page becomes 2, so the
        // strip smooth-scrolls to 600.
        int page = Math.abs(scrollPos / pageLength);
        int remainder = scrollPos % pageLength;
        if (Math.abs(remainder) > pageLength / 2) page++;
        // An offset of 0 counts as not aligned, so it still calls smoothScrollTo, to offset 0.
        boolean isAligned = remainder == 0 && scrollPos != 0;
        if (!isAligned) {
            if (isPortrait) {
                horizontalScrollView.smoothScrollTo(page * pageLength, 0);
            } else {
                verticalScrollview.smoothScrollTo(0, page * pageLength);
            }
        }
        return page;
    }

    private void toggleVideoVisibility() {
        // setFullScreen flips toolbarShown first; toggleController then reads the new value, and
        // the event and refresh both use it.
        setFullScreen(!toolbarShown);
        toggleController();
        postScrollViewEvent(false);
        refreshVideoLayout(!receiveEnabled);
    }

    private void scheduleHideScroll() {
        // Removing first keeps at most one hide task pending; each stop restarts the 300 ms delay.
        handler.removeCallbacks(hideScrollTask);
        handler.postDelayed(hideScrollTask, 300);
    }

    /**
     * Posts a VideoScrollViewEvent with code 107. The second value is 0 when hiding, 2 when
     * toolbarShown is true and 1 otherwise.
     */
    private void postScrollViewEvent(boolean isHide) {
        if (isHide) {
            EventBus.getDefault().post(new VideoScrollViewEvent(107, 0));
        } else {
            int flag = toolbarShown ? 2 : 1;
            EventBus.getDefault().post(new VideoScrollViewEvent(107, flag));
        }
    }

    /**
     * Jumps without animation to the page's offset, computed by calcScrollPos, on the active axis.
     */
    private void scrollToPosition(int targetPage) {
        if (isPortrait) {
            horizontalScrollView.scrollTo(calcScrollPos(true, targetPage), 0);
        } else {
            verticalScrollview.scrollTo(0, calcScrollPos(false, targetPage));
        }
    }

    private void scrollToPositionDelayed(final int targetPage, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(targetPage);
                // currentPage is updated only when the delayed scroll actually runs, so a refresh
                // made before then still uses the old page.
                currentPage = targetPage;
                refreshVideoLayout(!scrollShown);
            }
        }, delayMillis);
    }

    /**
     * Saves the current offset of the active scroller for the next isScrollAtTarget comparison.
     */
    private void saveScrollOffset() {
        if (isPortrait) {
            horizontalScrollPos = horizontalScrollView.getScrollX();
        } else {
            verticalScrollPos = verticalScrollview.getScrollY();
        }
    }

    private void updateToolbarVisibility(boolean toolBarVisible, boolean ballVisible) {
        int toolBarVisibility = toolBarVisible ? View.VISIBLE : View.GONE;
        // The toolbar visibility is applied only to the toolbar for the current orientation; the
        // other toolbar is handled by applyOrientationLayout.
        int ballVisibility = ballVisible ? View.VISIBLE : View.GONE;
        (isPortrait ? horizontalScrollToolBar : verticalScrollToolBar).setVisibility(toolBarVisibility);
        ballImageView.setVisibility(ballVisibility);
        Logger.debug(TAG, "toolBarVisible :" + toolBarVisible + "; ballVisibility : " + ballVisible);
    }


    private View.OnTouchListener scrollTouchListener = new ScrollTouchListener();
    /**
     * A Handler created on the thread that constructs the view; all posted tasks run there, so the
     * shared flags are read and written from that one thread.
     */
    private Handler handler = new Handler();
    private boolean isScrolling = false;

    /**
     * Polls every SCROLL_DELAY after a touch ends. If the offset is unchanged since the previous
     * poll, it snaps to the nearest page and schedules the hide task; otherwise it saves the
     * offset and polls again.
     */
    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            if (isScrollAtTarget()) {
                Logger.debug(TAG, "stopped scroll");
                // getVisiblePagePosition may start a smooth scroll to align the page; the
                // currentPage it returns is that target page.
                currentPage = getVisiblePagePosition();
                scheduleHideScroll();
                handler.removeCallbacks(this);
                return;
            }
            Logger.debug(TAG, "scroll...");
            saveScrollOffset();
            handler.postDelayed(this, SCROLL_DELAY);
        }
    };

    /**
     * Runs 300 ms after scrolling stops. It refreshes the tiles as not hidden and then clears
     * isScrolling, so layout callbacks resume in onVideoLayoutChanged.
     */
    private Runnable hideScrollTask = new Runnable() {
        @Override
        public void run() {
            refreshVideoLayout(false);
            isScrolling = false;
        }
    };

    private Context context;

    private void hideScrollView() {
        scrollShown = false;
        // INVISIBLE keeps the scroll view's space in the layout, whereas updateScrollLayout uses
        // GONE.
        getScrollView().setVisibility(View.INVISIBLE);
        // When the strip collapses the toolbar is hidden and the ball shown; showScrollView
        // reverses both.
        updateToolbarVisibility(false, true);
        if (receiveEnabled) {
            refreshVideoLayout(true);
        }
        postScrollViewEvent(true);
    }

    /**
     * Chooses the mode passed to updateChildrenVisibility: 0 when hidden, otherwise 1 when
     * toolbarShown and 3 when not, always for currentPage.
     */
    private void refreshVideoLayout(boolean isHidden) {
        // 根据当前控制视图的状态，更新当前视图数据
        int needShowVideo;
        if (isHidden) {
            needShowVideo = 0;
        } else if (toolbarShown) {
            needShowVideo = 1;
        } else {
            needShowVideo = 3;
        }
        scrollLayout.updateChildrenVisibility(currentPage, needShowVideo);
    }

    private ViewGroup getScrollView() {
        return isPortrait ? horizontalScrollView : verticalScrollview;
    }

    /**
     * Only acts while toolbarShown is true; otherwise nothing is applied to the current page.
     */
    private void refreshCurrentPage(boolean hideMenu) {
        if (toolbarShown) {
            scrollLayout.applySurfaceViewParams(currentPage, hideMenu);
        }
    }

    /**
     * toolbarShown and the layout sizes change together here, so the saved flag always matches the
     * applied sizes.
     */
    private void setFullScreen(boolean isRequsetFull) {
        toolbarShown = isRequsetFull;
        setScrollLayoutParams(isRequsetFull);
    }

    private void setHorizontalToolbarLayoutParams(boolean isRequestFull) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horizontalScrollToolBar.getLayoutParams();
        if (isRequestFull) {
            // In full mode the horizontal toolbar takes the width from index 0 of
            // getScrollViewSize, so it matches the scroll view's width.
            params.width = ScreenUtils2.getScrollViewSize(getContext(), true)[0];
            params.height= LayoutParams.WRAP_CONTENT;
        } else {
            params.width= LayoutParams.MATCH_PARENT;
            params.height= LayoutParams.WRAP_CONTENT;
        }
        horizontalScrollToolBar.setLayoutParams(params);
        int res = isRequestFull ? AppResource.DrawableRes2.horizontal_zoom_full :AppResource.DrawableRes2.horizontal_zoom_normal;
        horizontalZoomImageView.setImageResource(res);
    }

    private void setScrollLayoutParams(boolean isRequestFull) {
        setToolBarLayoutParams(isRequestFull);
        setScrollViewParams(isRequestFull);
    }

    /**
     * VISIBLE is only set when the view is not already visible; any other value is applied
     * unconditionally.
     */
    private void setScrollerVisibility(int scroll) {
        View scrollView = getScrollView();
        if (scroll == View.VISIBLE) {
            if (scrollView.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.VISIBLE);
            }
        } else {
            scrollView.setVisibility(scroll);
        }
    }

    private void setToolBarLayoutParams(boolean isRequestFull) {
        if (isPortrait) {
            setHorizontalToolbarLayoutParams(isRequestFull);
        } else {
            setVerticalToolBarLayoutParams(isRequestFull);
        }
    }

    private void setVerticalToolBarLayoutParams(boolean isRequestFull) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verticalScrollToolBar.getLayoutParams();
        if (isRequestFull) {
            params.width = LayoutParams.WRAP_CONTENT;
            // In full mode the vertical toolbar takes the height from index 1 of
            // getScrollViewSize, so it matches the scroll view's height.
            params.height = ScreenUtils2.getScrollViewSize(getContext(), false)[1];
        } else {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.MATCH_PARENT;
        }
        verticalScrollToolBar.setLayoutParams(params);
        int res = isRequestFull ? AppResource.DrawableRes2.vertical_zoom_full : AppResource.DrawableRes2.vertical_zoom_normal;
        verticalZoomImageView.setImageResource(res);
    }

    /**
     * FrameLayout params fit the container's parent, since both scroll views extend FrameLayout.
     * The container fills the cross axis and wraps along the scroll axis.
     */
    private void setVideoLinerLayoutParams(boolean isPortrait) {
        FrameLayout.LayoutParams videoLayoutParams = isPortrait ?
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) :
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollLayout.setLayoutParams(videoLayoutParams);
    }

    private void postOrientationCheck() {
        // A zero delay still defers the check until the handler's queue reaches it, after the
        // current work has finished.
        handler.postDelayed(this::checkOrientationChange, 0);
    }

    /**
     * Derives the page from the first tile's on-screen position. If there is no child or it has
     * zero size, it returns 0, which also avoids dividing by zero in snapToNearestPage.
     */
    private int getVisiblePagePosition() {
        int[] position = new int[2];
        VideoScreenView child = (VideoScreenView) scrollLayout.getChildAt(0);
        if (child == null || child.getWidth() == 0 || child.getHeight() == 0) {
            return 0;
        }
        child.getLocationOnScreen(position);
        int currentPage;
        // The screen coordinate on the scroll axis gives the offset: x in portrait, y in
        // landscape.
        if (isPortrait) {
            Logger.debug(TAG, "HorizontalScrollVideo X = " + position[0] + ", Y = " + position[1]);
            currentPage = snapToNearestPage(position[0], child.getWidth());
        } else {
            Logger.debug(TAG, "VerticalScrollVideo X = " + position[0] + ", Y = " + position[1]);
            currentPage = snapToNearestPage(position[1], child.getHeight());
        }
        return currentPage;
    }


    /**
     * Index of the page the strip is on; it is used by every refresh, scroll-to-page call and
     * layout reset.
     */
    private int currentPage = 0;

    /**
     * 隐藏工具栏
     */
    public void hideToolbar() {
        updateToolbarVisibility(false, false);
    }

    /**
     * 延迟重置子视图布局
     */
    public void scheduleVideoLayoutReset() {
        // The reset is skipped if the view is hidden when the 300 ms delay expires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isHidden) {
                    // 执行完整的布局重置操作
                    scrollLayout.applyVideoParams(true, isPortrait);
                }
            }
        }, 300);
    }

    /**
     * 根据隐藏状态和视频接收状态刷新视图
     */
    public void updateLayoutWithHidden() {
        refreshVideoLayout(isHidden || !receiveEnabled);
    }

    /**
     * 更新视频列表
     */
    public void updateVideoList(List<VideoScreenView> screens) {
        // The controller gets the current hidden flag before the container's order is updated.
        videoController.setAllScreensHidden(isHidden);
        scrollLayout.updateVideoPosition(screens);
    }

    /**
     * 视频接收状态变化时刷新当前页面
     */
    public void onVideoFocusChanged(boolean enable, List<VideoScreenView> videoScreenList) {
        receiveEnabled = enable;
        // The page resets to 0 on both enable and disable; enabling while collapsed or hidden
        // leaves the scroll offset where it was.
        currentPage = 0;

        if (enable) {
            if (!scrollShown || isHidden) {
                return;
            }
            scrollToPosition(0);
            refreshVideoLayout(false);
        } else {
            refreshVideoLayout(true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResource.IdRes2.vertical_close_image_view || viewId == AppResource.IdRes2.horizontal_close_image_view) {
            hideScrollView();

        } else if (viewId == AppResource.IdRes2.vertical_zoom_image_view || viewId == AppResource.IdRes2.horizontal_zoom_image_view) {
            toggleVideoVisibility();

        } else if (viewId == AppResource.IdRes2.ball_image_view) { //点击悬浮球时显示出隐藏的VideoLayout
            showScrollView();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Repeated notifications for the same orientation are ignored; the value is recorded
        // before the audio-only check, so an audio-only change is not retried later.
        if (this.orientation == newConfig.orientation) {
            return;
        }
        this.orientation = newConfig.orientation;
        Logger.debug(TAG, "newConfig.orientation = " + newConfig.orientation);
        if (MeetingModel.getInstance().isAudioOnly()){
            hideAll();
            return;
        }
        // This must run before the switch methods, because they flip isPortrait; it reads the
        // resource configuration instead.
        updateScrollViewVisibility();

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                switchToVertical();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                switchToHorizontal();
                break;
        }
    }

    private void updateScrollViewVisibility() {
        // A visible ball means the strip is collapsed, so the scroll views are left as they are.
        if (ballImageView.getVisibility() == View.VISIBLE){
            return;
        }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalScrollView.setVisibility(VISIBLE);
            verticalScrollview.setVisibility(GONE);
        } else {
            verticalScrollview.setVisibility(VISIBLE);
            horizontalScrollView.setVisibility(GONE);
        }
    }

    /**
     * 显示ScrollView
     */
    public void showScrollView() {
        scrollShown = true;
        getScrollView().setVisibility(View.VISIBLE);
        updateToolbarVisibility(true, false);
        setScrollLayoutParams(toolbarShown);
        if (receiveEnabled) {// 接收视频时
            // 更新子项
            if (currentPage != scrollLayout.getFirstVisibleVideoPos()) {
                // Scrolls only when the container's first visible tile differs from the saved
                // page.
                scrollToPosition(currentPage);
            }
            refreshVideoLayout(false);
        }
        postScrollViewEvent(false);
    }

    /**
     * 恢复默认状态
     */
    public void resetToDefault() {
        // Returns to expanded, non-full mode with the toolbar and the ball both hidden, then
        // refreshes the tiles according to the hidden and receive state.
        scrollShown = true;
        toolbarShown = false;
        getScrollView().setVisibility(View.VISIBLE);
        updateToolbarVisibility(false, false);
        setScrollLayoutParams(toolbarShown);
        updateLayoutWithHidden();
        postScrollViewEvent(false);
    }

    /**
     * 隐藏ScrollView，同时隐藏工具栏和悬浮球
     */
    public void collapseScrollView() {
        hideScrollView();
        // scrollShown is restored to true after hideScrollView, so a later
        // restoreToolbarVisibility shows the toolbar, not the ball, even though the strip is
        // invisible.
        scrollShown = true;
        updateToolbarVisibility(false, false);
    }

    public boolean isScrollShown() {
        return scrollShown;
    }

    public void notifyScrollViewEvent(boolean isHide) {
        postScrollViewEvent(isHide);
    }

    /**
     * 切换视频控制栏并按当前状态刷新视图
     */
    public void refreshScrollLayout() {
        // The controller is switched before the views are updated, using the current toolbarShown
        // without flipping it.
        toggleController();
        View scrollView = getScrollView();
        if (scrollShown) {
            scrollView.setVisibility(View.VISIBLE);
            updateToolbarVisibility(true, false);
        } else {
            scrollView.setVisibility(View.INVISIBLE);
            updateToolbarVisibility(false, true);
        }
        setScrollLayoutParams(toolbarShown);
        if (scrollShown && receiveEnabled) {
            refreshVideoLayout(false);
        }
    }

    /**
     * 按当前状态刷新视图
     */
    public void updateScrollLayout() {
        View scrollView = getScrollView();
        if (scrollShown) {
            scrollView.setVisibility(View.VISIBLE);
            updateToolbarVisibility(true, false);
        } else {
            // GONE removes the scroll view from layout, unlike the INVISIBLE used by
            // hideScrollView and refreshScrollLayout.
            scrollView.setVisibility(View.GONE);
            updateToolbarVisibility(false, true);
        }
        setScrollLayoutParams(toolbarShown);
        if (scrollShown && receiveEnabled) {
            refreshVideoLayout(false);
        }
    }

    /**
     * 对外接口,隐藏所有的内容
     */
    public void hideAll() {
        // The scroll view, toolbar and ball are all hidden, but scrollShown is left unchanged, so
        // restoreToolbarVisibility can bring them back.
        updateToolbarVisibility(false, false);
        setScrollerVisibility(View.INVISIBLE);
    }

    /**
     * 按ScrollView的显示状态恢复工具栏和悬浮球
     */
    public void restoreToolbarVisibility() {
        if (scrollShown) {
            updateToolbarVisibility(true, false);
        } else {
            updateToolbarVisibility(false, true);
        }
    }

    /**
     * 更新ScrollView的布局参数
     */
    public void setScrollViewParams(boolean isRequestFull) {
        View scrollView = getScrollView();
        LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
        if (isRequestFull) {
            // Full mode uses the explicit size from getScrollViewSize; normal mode fills the cross
            // axis and wraps along the scroll axis.
            int[] sizes = ScreenUtils2.getScrollViewSize(getContext(), isPortrait);
            params.width = sizes[0];
            params.height = sizes[1];
        } else {
            params.width = isPortrait ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            params.height = isPortrait ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        }
        scrollView.setLayoutParams(params);
    }

    /**
     * 设置ScrollView的可见性
     */
    public void setScrollViewVisibility(int visibility) {
        // The strip is shown only if it is expanded and VISIBLE was requested; any other request,
        // including GONE, becomes INVISIBLE.
        if (scrollShown && visibility == View.VISIBLE) {
            setScrollerVisibility(View.VISIBLE);
        } else {
            setScrollerVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must be called before updateVideoList, addVideo, removeVideo, toggleController or
     * setVideoParamsWithHiddenState, since each of them dereferences videoController.
     */
    public void setVideoController(VideoController controller) {
        videoController = controller;
        if (scrollLayout != null) {
            scrollLayout.updateVideoPosition(controller.getScreens());
        }
        getScrollView().setVisibility(View.VISIBLE);// 设置ScrollView 默认可见
    }

    /**
     * 更新ViewLayout中的View视图
     */
    public void setVideoParamsWithHiddenState(boolean isHidden) {
        // The controller is updated even when the flag has not changed; only the local view work
        // below is skipped.
        videoController.setAllScreensHidden(isHidden);

        if (this.isHidden == isHidden) {
            return;
        }

        this.isHidden = isHidden;
        if (isHidden) {
            // On hide, the current page's surfaces are re-applied with hideMenu true, which
            // happens only while toolbarShown.
            refreshCurrentPage(true);
        }

        scrollLayout.applyVideoParams(false, isPortrait);

        if (!this.isHidden) {
            // On unhide, the full reset and the return to currentPage wait for the next onLayout.
            pendingLayoutReset = true;
        }
    }

    /**
     * 添加视频
     */
    public void addVideo(VideoScreenView screen) {
        videoController.setAllScreensHidden(isHidden);
        // The new screen is placed by the container's insertVideoBeforeEmpty.
        scrollLayout.insertVideoBeforeEmpty(screen);

        // Newly added tiles are forced into the hidden mode immediately while hidden or not
        // receiving.
        if (isHidden || !receiveEnabled) {
            refreshVideoLayout(true);
        }
    }

    /**
     * 移除视频
     */
    public void removeVideo(VideoScreenView screen) {
        videoController.setAllScreensHidden(isHidden);
        scrollLayout.removeView(screen);

        if (isHidden || !receiveEnabled) {
            refreshVideoLayout(true);
        }
    }

    /**
     * 切换视频控制栏
     */
    public void toggleController() {
        // Chooses the controller layout from toolbarShown: switchToLayoutOne when true,
        // switchToLayoutThree when false.
        if (toolbarShown) {
            videoController.switchToLayoutOne();
        } else {
            videoController.switchToLayoutThree();
        }

    }

}
