/*
 * Drives a ViewPager2 of meeting pages from LayoutPageInfo snapshots. onLayoutDataReceived
 * compares each snapshot with the stored pageInfo and, depending on what differs (empty meeting,
 * page count, layout type or current page), clears pages, posts a page switch or calls updatePage.
 * updatePage reconciles one page's children: an optional ContentView for the share at child 0, one
 * VideoView per window, the index list handed to the layout proxy, and z-order. The user and video
 * listeners patch VideoViews on the current page, and the page callback asks the layout manager
 * for the swiped-to page. pageInfo is the shared baseline and is mostly replaced only after it has
 * served for comparison.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.bravodex.layout.ILayoutManager;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.meeting.widget.LayoutView;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.meeting.widget.MeetingLayoutAdapter;
import com.bravodex.meetingui.meeting.widget.VideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LayoutManagerUI {

    /**
     * Caps adapter pages and the offscreen limit; for example, 15 server pages give 10 adapter
     * pages.
     */
    private static final int MAX_PAGE_COUNT = 10;

    private final String LOG_TAG = "LayoutManagerUI";
    private final MeetingRoom meetingModel;
    private final ILayoutManager layoutManager;
    private final LayoutBinding layoutBinding;
    private final MeetingLayoutAdapter pageAdapter;

    private LayoutPageInfo pageInfo;

    public LayoutManagerUI(MeetingRoom activityHandler, LayoutBinding layoutBinding,
                           ILayoutManager layoutManager) {
        meetingModel = activityHandler;
        this.layoutBinding = layoutBinding;
        this.layoutManager = layoutManager;

        pageAdapter = new MeetingLayoutAdapter();
        // With the limit equal to the cap, every adapter page can stay alive off screen, so
        // getLayoutAt can return layouts for pages that are not visible.
        layoutBinding.viewPager.setOffscreenPageLimit(MAX_PAGE_COUNT);
        layoutBinding.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        layoutBinding.viewPager.setAdapter(pageAdapter);
        layoutBinding.tabLayout.setCircleCount(pageAdapter.getItemCount());
        // The listener fields are initialised before this constructor body runs, so the callback
        // and listeners registered here are never null.
        layoutBinding.viewPager.registerOnPageChangeCallback(pageChangeCallback);

        activityHandler.getUserModel().addListener(userListener);
        activityHandler.getVideoModel().addListener(videoListener);
    }

    private final UserModelListenerImpl userListener =
            new UserModelListenerImpl(1040, UserModelListenerImpl.ThreadMode.MAIN) {
                @Override
                public void onUserChanged(int action, BaseUser userInfo) {
                    if (pageInfo == null) {
                        return;
                    }
                    // Server pages are 1-based and adapter positions 0-based, so page 1 maps to
                    // layout 0.
                    MeetingLayout meetingLayout = pageAdapter.getLayoutAt(pageInfo.getPage() - 1);
                    if (meetingLayout == null) {
                        return;
                    }
                    int childCount = meetingLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = meetingLayout.getChildAt(i);
                        if (view instanceof VideoView) {
                            VideoView videoView = (VideoView) view;
                            VideoInfo videoInfo = videoView.getVideoInfo();
                            if (videoInfo == null) {
                                // A VideoView without info ends the whole scan, so children after
                                // it are not examined.
                                return;
                            }
                            if (videoInfo.getUserId() != userInfo.getUserId()) {
                                continue;
                            }
                            // Only these two action values change the view; any other action
                            // leaves it untouched.
                            if (action == 1024) {
                                videoView.updateUserInfo(userInfo);
                            } else if (action == 16) {
                                videoView.updateVideoUser(userInfo);
                            }
                        }
                    }
                }
            };

    private final VideoModelListener videoListener = new VideoModelListener() {
        @Override
        public void onVideoCaptureChanged() {
            if (pageInfo == null) {
                return;
            }
            // The lookup uses the page from the last stored snapshot, so only the page currently
            // described by the data is patched.
            MeetingLayout meetingLayout = pageAdapter.getLayoutAt(pageInfo.getPage() - 1);
            if (meetingLayout == null) {
                return;
            }
            // 重新绑定本地接收中的视频
            int childCount = meetingLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = meetingLayout.getChildAt(i);
                if (view instanceof VideoView) {
                    VideoView videoView = (VideoView) view;
                    VideoInfo videoInfo = videoView.getVideoInfo();
                    if (videoInfo == null) {
                        return;
                    }
                    if (!videoInfo.getVideoUser().isLocalUser() || !videoInfo.isReceiveVideo()) {
                        continue;
                    }
                    // Release then bind reattaches the local preview to the new capture source.
                    // The method returns after the first local, receiving VideoView.
                    videoView.release();
                    videoView.bindVideoInfo(videoInfo);
                    return;
                }
            }
        }
    };

    private final ViewPager2.OnPageChangeCallback pageChangeCallback =
            new ViewPager2.OnPageChangeCallback() {
                // Previous selected adapter position, starting at 0. It is updated only once
                // layout data exists, because the early return below skips it.
                private int lastPosition = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    // nop
                }

                @Override
                public void onPageSelected(int position) {
                    Log.info(LOG_TAG, "onPageSelected:" + position);

                    if (pageInfo == null) {
                        // 数据尚未到达
                        return;
                    }
                    int currentPos = pageInfo.getPage() - 1;
                    if (currentPos != position) {
                        // When the user swipes away from the page the data describes, that page's
                        // views stop transferring before the new page is requested.
                        pauseTransfer(currentPos);
                    }
                    // A selection that already matches the data page, such as the one fired by
                    // postSetPage after pageInfo was replaced, only refreshes that page.
                    if (currentPos == position) {
                        AppUtils2.logTagged(LOG_TAG, "onPageSelected currentPos == position");
                        updatePage(pageInfo, false);
                    } else {
                        int selected = position + 1;
                        AppUtils2.logTagged(LOG_TAG, "page turning screen=1, page=" + selected);
                        // Asks for the 1-based page on screen 1; its contents come back later
                        // through onLayoutDataReceived.
                        layoutManager.goPage(1, selected);
                        // Swiping backward clears the page left behind; for example, going from
                        // position 2 to 1 clears position 2.
                        if (lastPosition > position) {
                            AppUtils2.logTagged(LOG_TAG, "onPageSelected(往回翻页) clearPage");
                            clearPage(lastPosition);
                        }
                    }
                    lastPosition = position;
                }
            };

    public void onLayoutDataReceived(LayoutPageInfo pageInfo) {
        // The first data becomes the baseline, so every comparison with the previous data below
        // sees no change on that first call.
        if (this.pageInfo == null) {
            this.pageInfo = pageInfo;
        }

        // An empty first-page auto layout with no share means nothing is shown. The page named by
        // the previous baseline is cleared, the placeholder is shown, and the broadcast carries
        // false because the share bean is null.
        if (pageInfo.getPage() == 1
                && pageInfo.getLayoutType().isAutoLayout()
                && pageInfo.getShareBean() == null
                && pageInfo.getWindows().isEmpty()) {
            // 所有视频均关闭且无共享
            clearPage(this.pageInfo.getPage() - 1);
            layoutBinding.emptyLayout.setVisibility(View.VISIBLE);
            sendLayoutVisibility(isShareLayout(pageInfo));
            this.pageInfo = pageInfo;
            return;
        } else if (layoutBinding.emptyLayout.getVisibility() != View.GONE) {
            layoutBinding.emptyLayout.setVisibility(View.GONE);
        }

        // Also true when the server count is unchanged but the adapter disagrees with the capped
        // count, as on the first call, where the baseline equals the new data but the adapter
        // still has its initial count.
        boolean isPageCountChange = this.pageInfo.getPageCount() != pageInfo.getPageCount()
                || pageAdapter.getItemCount() != Math.min(pageInfo.getPageCount(), MAX_PAGE_COUNT);
        Log.info(LOG_TAG, "current page count: " + this.pageInfo.getPageCount() + " new page " +
                "count: " + pageInfo.getPageCount());
        if (isPageCountChange) {
            int from;
            // Shrinking clears the dropped pages; for example, old count 4 and new count 2 clear
            // positions 2 and 3. clearPage skips positions beyond the adapter, so pages above the
            // cap are ignored.
            if (this.pageInfo.getPageCount() > pageInfo.getPageCount()) {
                from = pageInfo.getPageCount();
                for (int i = from; i < this.pageInfo.getPageCount(); i++) {
                    clearPage(i);
                }

            }
            // from is reused as the capped adapter size.
            from = Math.min(pageInfo.getPageCount(), MAX_PAGE_COUNT);

            pageAdapter.setPageCount(from);
            layoutBinding.tabLayout.setCircleCount(pageAdapter.getItemCount());
            layoutBinding.tabLayout.notifyDataSetChanged();

            if (this.pageInfo.getPage() == pageInfo.getPage()) {
                this.updatePage(pageInfo, false);
            } else {
                // The posted switch runs after this method returns, by which time pageInfo holds
                // the new data, so onPageSelected sees matching positions and refreshes.
                postSetPage(pageInfo.getPage() - 1, "onReceiveLayoutData");
            }
            this.pageInfo = pageInfo;
            return;
        }

        // Layout type is checked before page number, and each helper stores the new snapshot
        // itself when it returns true.
        if (onLayoutTypeChanged(this.pageInfo, pageInfo)) {
            return;
        }

        if (this.onPageChanged(this.pageInfo, pageInfo)) {
            return;
        }

        // updatePage runs before the baseline is replaced, because removeUnmatchedVideos compares
        // the new full-screen position with the one still held in pageInfo.
        this.updatePage(pageInfo, false);
        this.pageInfo = pageInfo;
    }

    private boolean onLayoutTypeChanged(LayoutPageInfo current, LayoutPageInfo pageInfo) {
        if (current.getLayoutType() != pageInfo.getLayoutType()) {
            Log.info(LOG_TAG, "LayoutType changed to : " + pageInfo.getLayoutType());
            // A layout switch that starts from the first page updates in place; the flag is true
            // when the page also moved, which forces local video to rebind.
            if (current.getPage() == 1) {
                // 主屏布局切换则刷新页面
                updatePage(pageInfo, current.getPage() != pageInfo.getPage());
            } else {
                // From any later page, all adapter pages are cleared and the pager is sent back to
                // the first position.
                for (int i = 0; i < pageAdapter.getItemCount(); i++) {
                    clearPage(i);
                }
                postSetPage(0, "isLayoutTypeChanged");
            }
            this.pageInfo = pageInfo;
            return true;
        }
        return false;
    }

    private boolean onPageChanged(LayoutPageInfo current, LayoutPageInfo pageInfo) {
        if (current.getPage() != pageInfo.getPage()) {
            Log.info(LOG_TAG, "page changed to : " + pageInfo.getPage());

            // 设置显示当前页
            int position = pageInfo.getPage() - 1;
            // The pager is already on the target when the user swiped first and the data followed.
            // The page is then updated with isPageChanged true, so local video rebinds.
            if (layoutBinding.viewPager.getCurrentItem() == position) {
                // 先翻页，然后收到数据
                AppUtils2.logTagged(LOG_TAG, "先翻页，然后收到数据");
                updatePage(pageInfo, true);
            } else {
                postSetPage(position, "isPageChanged");
            }
            this.pageInfo = pageInfo;
            return true;
        }
        return false;
    }

    private void onShareDoubleClick(MeetingLayout meetingLayout, ContentView contentView,
                                    BaseShareBean shareBean) {

        // 判断当前layout是不是主要窗口一分屏
        LayoutType type = meetingLayout.getLayoutProxy().getLayoutType();
        // Layouts that already show one main window ignore the double click.
        if (LayoutType.VIDEO_1 == type || LayoutType.DATA == type
                || LayoutType.TRAINING == type) {
            // 已经是主要窗口则不触发全屏操作
            AppUtils2.logTagged(LOG_TAG, "已是全屏布局(一分屏，数据，培训)");
            return;
        }
        if (shareBean != null) {
            // Toggles full screen by sending the opposite of the share's current flag; a null
            // share bean does nothing.
            layoutManager.setShareTabFullScreen(shareBean.getId(), !shareBean.isFullScreen());
        }

    }

    private void onVideoDoubleClick(MeetingLayout meetingLayout, VideoView videoView,
                                    VideoInfo videoInfo) {
        // A window that is not receiving video cannot be toggled.
        if (videoInfo == null || !videoInfo.isReceiveVideo()) {
            // 当前没有视频
            return;
        }

        // 判断当前layout是不是主要窗口一分屏
        LayoutType type = meetingLayout.getLayoutProxy().getLayoutType();
        if (LayoutType.VIDEO_1 == type || LayoutType.DATA == type
                || LayoutType.TRAINING == type) {
            // 已经是主要窗口则不触发全屏操作
            AppUtils2.logTagged(LOG_TAG, "已是全屏布局(一分屏，数据，培训)");
            return;
        }
        // Sends the opposite of the window's current full-screen flag for that user and media id.
        layoutManager.setVideoFullScreen(videoInfo.getUserId(),
                videoInfo.getMediaId(), !videoInfo.isFullScreen());

        AppUtils2.logTagged(LOG_TAG, "双击全屏(或取消):" + videoInfo);
    }

    private void updatePage(LayoutPageInfo pageInfo, boolean isPageChanged) {
        AppUtils2.logTagged(LOG_TAG, "update page:" + pageInfo.getPage());
        // A page outside the adapter, such as page 11 with the cap of 10, yields null and nothing
        // is updated.
        MeetingLayout meetingLayout = pageAdapter.getLayoutAt(pageInfo.getPage() - 1);
        if (meetingLayout == null) {
            // 不合法的页码
            Log.warn(LOG_TAG, "meetingLayout == null");
            return;
        }
        LayoutType layoutType;
        // Only the first page follows the server layout type; every other page is laid out as
        // VIDEO_AUTO.
        if (pageInfo.getPage() == 1) {
            layoutType = pageInfo.getLayoutType();
        } else {
            layoutType = LayoutType.VIDEO_AUTO;
        }
        meetingLayout.getLayoutProxy().setLayoutMode(layoutType);

        // 清空现有索引，置后需要用到
        meetingLayout.getLayoutProxy().setSort(Collections.emptyList());

        // Order matters: the share view must settle at child 0 first, because both video passes
        // skip the share slot. Unmatched views are removed before matching, so the indexes
        // recorded afterwards are the final ones.
        updateContentView(meetingLayout, pageInfo);

        // 清除不匹配的视频 View
        removeUnmatchedVideos(meetingLayout, pageInfo);

        // 刷新存在的视频 View，不存在的新建之
        List<Integer> contentIndexes = updateVideoViews(meetingLayout, pageInfo, isPageChanged);

        // z-order处理
        updateZOrder(meetingLayout, pageInfo, contentIndexes);

        // 更新UI
        meetingLayout.requestLayout();

        // Every page update rebroadcasts whether a share layout is showing.
        sendLayoutVisibility(isShareLayout(pageInfo));
    }

    private boolean isShareLayout(final LayoutPageInfo pageInfo) {
        boolean isShareLayout = false;
        // True only when the type is one of the share-capable types and a share bean exists. For
        // example, DATA without a share gives false, and VIDEO_1 with a share gives false.
        switch (pageInfo.getLayoutType()) {
            case DATA:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR:
            case DATA_VIDEO_POP:
            case DATA_CIRCUMLUNAR_6:
            case DATA_CIRCUMLUNAR_8:
            case DATA_VIDEO:
            case FOCUS_AUTO:
            case FULL_SCREEN:
                isShareLayout = true;
                break;
            case VIDEO_AUTO:
            case VIDEO_1:
            case TRAINING:
            case VIDEO_PINP:
            default:
                break;
        }
        if (isShareLayout && pageInfo.getShareBean() != null) {
            return true;
        }
        return false;
    }

    private void sendLayoutVisibility(boolean isShareLayout) {
        // One Intent is created lazily and reused; only its state extra is overwritten before each
        // send.
        if (visibilityIntent == null) {
            // 非key粘性广播，若接收器采用注册时方式，则不会收到旧广播
            visibilityIntent = new Intent("com.bravodex.meetingui.DATA_LAYOUT_VISIBILITY_CHANGED");
        }
        visibilityIntent.putExtra("state", isShareLayout);
        LocalBroadcastManager.getInstance(meetingModel.getActivity())
                .sendBroadcast(visibilityIntent);
    }

    /**
     * Lazily created broadcast Intent shared by every sendLayoutVisibility call.
     */
    private Intent visibilityIntent;

    private void pauseTransfer(int pageNum) {
        // Takes a 0-based adapter position and ignores positions outside the adapter.
        if (pageNum < 0 || pageNum >= pageAdapter.getItemCount()) {
            AppUtils2.logTagged(LOG_TAG, "pauseTransfer illegal page number" + pageNum);
            return;
        }
        ViewGroup viewGroup = pageAdapter.getLayoutAt(pageNum);
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewGroup.getChildAt(i);
                // Pauses every child that is a LayoutView, not only video views.
                if (view instanceof LayoutView) {
                    ((LayoutView) view).pauseTransfer();
                }
            }
        }
    }

    private void setCurrentPage(int page) {
        // Takes a 0-based pager position.
        layoutBinding.viewPager.setCurrentItem(page);
    }

    public void clearPage(int page) {
        // Takes a 0-based adapter position; out-of-range positions are logged and ignored.
        if (page < 0 || page >= pageAdapter.getItemCount()) {
            AppUtils2.logTagged(LOG_TAG, "clearPage illegal page number :" + page);
            return;
        }
        ViewGroup viewGroup = pageAdapter.getLayoutAt(page);
        if (viewGroup != null) {
            AppUtils2.logTagged(LOG_TAG, "clear page : " + (page + 1));
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewGroup.getChildAt(i);
                // VideoViews are released before removal; other children are removed without a
                // release call.
                if (view instanceof VideoView) {
                    ((VideoView) view).release();
                }
            }
            viewGroup.removeAllViews();
        }
    }

    private void postSetPage(int page, String from) {
        // setCurrentItem is queued on the pager's message queue, so it runs after the caller has
        // finished and stored its new pageInfo.
        layoutBinding.viewPager.post(() -> this.setCurrentPage(page));
    }

    private void updateZOrder(MeetingLayout meetingLayout, LayoutPageInfo pageInfo,
                              List<Integer> videoIndexes) {
        // Z-order is handled only on the first page and only when at least two children could
        // overlap.
        if (meetingLayout == null || pageInfo == null || pageInfo.getPage() > 1
                || meetingLayout.getChildCount() < 2) {
            return;
        }

        // The count includes the share slot at index 0, so a share plus one video counts as 2.
        boolean isPIP = isPipLayout(pageInfo.getLayoutType(), videoIndexes.size());

        if (isPIP) {
            // 根据pip规则，第一个位于底层，第二个为浮动窗口
            try {
                // 设置子窗口的z-order
                int back = videoIndexes.get(0);
                int front = videoIndexes.get(1);
                View backView = meetingLayout.getChildAt(back);
                View frontView = meetingLayout.getChildAt(front);
                LayoutView backLV = (LayoutView) backView;
                LayoutView frontLV = (LayoutView) frontView;
                backLV.setZOrderMediaOverlay(false);
                frontLV.setZOrderMediaOverlay(true);
                AppUtils2.logTagged(LOG_TAG, "process z order");
            } catch (Exception e) {
                Log.error(LOG_TAG, "error on process ZOrder:" + e.getMessage());
            }
        } else if (pageInfo.getShareBean() instanceof VncShareBean) {
            int count = meetingLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = meetingLayout.getChildAt(i);
                if (view instanceof VideoView) {
                    // 共享是VNC时，设置视频为最上层，避免被遮挡
                    LayoutView layoutView = (LayoutView) view;
                    layoutView.setZOrderMediaOverlay(true);
                    AppUtils2.logTagged(LOG_TAG, "设置视频View z order=true");
                }
            }
        }
    }

    private boolean isPipLayout(LayoutType layoutType, int videoCount) {
        boolean isPIP = false;
        // 判断是否画中画模式
        if (layoutType == LayoutType.FOCUS_AUTO) {
            isPIP = videoCount == 2;
        } else {
            isPIP = LayoutType.VIDEO_PINP == layoutType
                    || LayoutType.DATA_VIDEO_POP == layoutType;
        }
        return isPIP;
    }

    private List<Integer> updateVideoViews(MeetingLayout meetingLayout, LayoutPageInfo pageInfo,
                                           boolean isPageChanged) {
        int startIndex;
        BaseShareBean shareBean = pageInfo.getShareBean();
        // startIndex is the first child slot that may hold a VideoView; child 0 is reserved when a
        // share exists.
        if (shareBean == null) {
            startIndex = 0;
        } else {
            // 如果有共享，索引0将被占用
            startIndex = 1;
        }

        if (pageInfo.isForceFollow()) {
            // In force-follow mode the layout type decides how many leading slots are reserved,
            // whether or not a share bean exists.
            startIndex = FixedLayoutUtils.getShareWndCount(pageInfo.getLayoutType());
        }

        List<VideoInfo> windows = pageInfo.getWindows();
        List<Integer> indexCollection = new ArrayList<>(windows.size() + startIndex);
        // Any reserved share slot is recorded as index 0, so the share view is always listed first
        // in the sort.
        if (startIndex > 0) {
            // 共享永远放第一个
            indexCollection.add(0);
        }

        for (VideoInfo temp : windows) {
            int count = meetingLayout.getChildCount();
            boolean rebuild = true;
            // Searches the video slots for a VideoView whose info equals this window; the first
            // hit is reused.
            for (int i = startIndex; i < count; i++) {
                View view = meetingLayout.getChildAt(i);
                if (!(view instanceof VideoView)) {
                    Log.error(LOG_TAG, "measureVideo, temp not instanceof VideoView!");
                    continue;
                }
                VideoView videoView = (VideoView) view;
                VideoInfo videoInfo = videoView.getVideoInfo();
                if (temp.equals(videoInfo)) {
                    indexCollection.add(i);
                    // 视频绑定或解绑优化
                    if (temp.isLocalUser()) {
                        if (isPageChanged) {
                            // 断开视频、重新绑定
                            videoView.release();
                            videoView.bindVideoInfo(temp);
                            AppUtils2.logTagged(LOG_TAG, "reattach VideoInfo:" + temp.toString());
                        } else {
                            // 此处直接更新保持覆盖状态
                            temp.copyTo(videoInfo);
                            videoView.resumeTransfer();
                            AppUtils2.logTagged(LOG_TAG, "resume transfer:" + temp.toString());
                        }
                    } else {
                        // 同一用户的视频信息对象变化时，覆盖数据，或切换绑定不同视频数据
                        if (temp.isReceiveVideo() == videoInfo.isReceiveVideo()) {
                            // 已经处于绑定视频不断开，新的数据直接更新
                            temp.copyTo(videoInfo);
                            videoView.resumeTransfer();
                            AppUtils2.logTagged(LOG_TAG, "resume transfer:" + temp.toString());
                        } else {
                            // 断开旧数据，换新
                            videoView.release();
                            videoView.bindVideoInfo(temp);
                            AppUtils2.logTagged(LOG_TAG, "reattach VideoInfo:" + temp.toString());
                        }
                        // 更新用户信息变化到视图
                        videoView.updateVideoUser(temp.getVideoUser());
                    }
                    rebuild = false;
                    break;
                }
            }
            // No existing view matched, so a new VideoView is appended at the end and its index
            // recorded.
            if (rebuild) {
                VideoView view = new VideoView(meetingModel.getActivity());
                view.setOnDoubleClickListener((videoView, videoInfo) -> {
                    this.onVideoDoubleClick(meetingLayout, videoView, videoInfo);
                });
                meetingLayout.addView(view);
                // 获取其索引
                int index = meetingLayout.indexOfChild(view);
                indexCollection.add(index);
                // 绑定要显示的视频
                view.bindVideoInfo(temp);
                AppUtils2.logTagged(LOG_TAG, "new VideoView:" + temp.toString());
            }
        }

        if (pageInfo.isForceFollow()) {
            // Force-follow pads the page with unbound VideoViews up to the first-page window count
            // for this layout, passing 6. For example, a count of 4 with 2 children adds views at
            // indexes 2 and 3.
            int count = FixedLayoutUtils.getFirstPageWndCount(pageInfo.getLayoutType(), 6);
            int totalCount = meetingLayout.getChildCount();
            if (totalCount < count) {
                // 填充视频个数
                int fillCount = count - totalCount;
                for (int i = 0; i < fillCount; i++) {
                    VideoView view = new VideoView(meetingModel.getActivity());
                    indexCollection.add(totalCount);
                    meetingLayout.addView(view);
                    totalCount += 1;
                }
            }
        }

        // 刷新 windowIndexes 保存视频View对应的索引
        meetingLayout.getLayoutProxy().setSort(indexCollection);
        // The same list is handed to the layout proxy and returned for updateZOrder.
        return indexCollection;
    }


    private void updateContentView(MeetingLayout layout, LayoutPageInfo pageInfo) {
        // 获取共享窗口
        ContentView shareIndex = null;
        // An existing share view is expected at child 0; it is resumed even when the checks below
        // remove it.
        View view = layout.getChildAt(0);
        if (view instanceof ContentView) {
            shareIndex = (ContentView) view;
            shareIndex.resumeTransfer();
            AppUtils2.logTagged(LOG_TAG, "resume ContentView");
        }

        BaseShareBean shareBean = pageInfo.getShareBean();
        // 第一个view固定放共享板
        int shareWndCount = FixedLayoutUtils.getShareWndCount(pageInfo.getLayoutType());
        // Force-follow shows the share view whenever the layout reserves share slots; otherwise it
        // is shown only when a share bean exists.
        boolean showContentView = pageInfo.isForceFollow() ? shareWndCount > 0 : shareBean != null;

        // The share view is removed when it should be hidden or when the page is not the first.
        if (!showContentView || pageInfo.getPage() != 1) {
            if (shareIndex != null) {
                int shareChildIndex = layout.indexOfChild(shareIndex);
                List<Integer> indexCollection = layout.getLayoutProxy().getSort();
                // remove is typed Integer, so List.remove(Object) deletes the matching value
                // rather than a position. If no value matches, -1 is absent and nothing is
                // removed.
                Integer remove = -1;
                for (Integer integer : indexCollection) {
                    if (integer == shareChildIndex) {
                        remove = integer;
                        break;
                    }
                }
                indexCollection.remove(remove);
                layout.removeView(shareIndex);
                AppUtils2.logTagged(LOG_TAG, "remove ContentView");
            }
            return;
        } else if (shareIndex == null) {
            View contentView;
            contentView = new ContentView(meetingModel.getActivity());

            // Inserting at 0 shifts every existing video view up by one index.
            layout.addView(contentView, 0);
            shareIndex = (ContentView) contentView;
            shareIndex.setOnDoubleClickListener((contentView1, shareBean1) -> {
                this.onShareDoubleClick(layout, contentView1, shareBean1);
            });
            AppUtils2.logTagged(LOG_TAG, "add ContentView");
        }
        // The share bean is attached on every update, including for an existing view.
        shareIndex.attachShareTab(shareBean);
    }

    private void removeUnmatchedVideos(MeetingLayout layout, LayoutPageInfo pageInfo) {
        // 获取子视频View
        int childCount;
        int startIndex;
        BaseShareBean shareBean = pageInfo.getShareBean();
        if (shareBean == null) {
            startIndex = 0;
        } else {
            // 如果有共享，索引0将被占用
            startIndex = 1;
        }

        if (pageInfo.isForceFollow()) {
            startIndex = FixedLayoutUtils.getShareWndCount(pageInfo.getLayoutType());
        }
        childCount = layout.getChildCount();

        List<VideoInfo> windows = pageInfo.getWindows();
        List<View> notMatched = new ArrayList<>();
        List<Integer> indexToBeRemoved = new ArrayList<>();
        // The picture-in-picture decision uses displayWndCount from the snapshot rather than the
        // collected indexes.
        boolean pipLayout = this.isPipLayout(pageInfo.getLayoutType(),
                pageInfo.displayWndCount());
        AppUtils2.logTagged(LOG_TAG, "isPIP=" + pipLayout);

        // Children before startIndex belong to the share view and are never removed here;
        // non-video children past it are logged and kept.
        for (int i = startIndex; i < childCount; i++) {
            View view = layout.getChildAt(i);
            if (view instanceof VideoView) {
                VideoView videoView = (VideoView) view;
                VideoInfo videoInfo = videoView.getVideoInfo();
                boolean match = false;
                for (VideoInfo info : windows) {
                    // A view matches only when a window has equal info and the same receive state,
                    // so a window that changes receive state gets a fresh view.
                    if (info.equals(videoInfo) && info.isReceiveVideo() == videoInfo.isReceiveVideo()) {
                        // 视频接收状态也匹配则不移除，否则则移除，重新绑定/断开
                        match = true;
                        break;
                    }
                }

                if (match) {
                    // In picture-in-picture, when the new full-screen position is below 1 and
                    // differs from the stored baseline, every matched view is dropped and rebuilt,
                    // which reorders front and back.
                    if (pipLayout && pageInfo.getFullScreenPos() < 1 && pageInfo.getFullScreenPos()
                            != this.pageInfo.getFullScreenPos()) {
                        match = false;
                    }
                }

                if (!match) {
                    // Indexes are captured before any removal, because removing a child shifts the
                    // ones after it.
                    videoView.release();
                    notMatched.add(videoView);
                    indexToBeRemoved.add(layout.indexOfChild(videoView));
                    AppUtils2.logTagged(LOG_TAG, "not match:" + videoInfo);
                }
            } else {
                Log.error(LOG_TAG, "measureMatch, child is not instanceof VideoView!");
            }
        }
        // The removed views' indexes are taken out of the layout proxy's sort list.
        layout.getLayoutProxy().getSort().removeAll(indexToBeRemoved);

        // Views are removed after the loop so the indexes used while scanning stay valid.
        for (View view : notMatched) {
            layout.removeView(view);
            AppUtils2.logTagged(LOG_TAG, "remove VideoView:" + view);
        }
    }
}
