/*
 * Drives a horizontal ViewPager2 of meeting pages from layout data sent by the layout manager,
 * keeping at most ten pages and filling each one with a shared-content window and video windows.
 * Each new LayoutPageInfo is compared with the stored currentPage: a page-count change resizes the
 * adapter and page dots, a layout-type or page change moves the pager, and any other change
 * redraws the shown page. User swipes go the other way, asking the layout manager for the selected
 * page and pausing or clearing the pages left behind. Redrawing a page runs content, stale-window
 * removal, video binding and z-order steps in that order, then broadcasts whether content is
 * shared.
 */
package com.bravodex.meetingui.meeting.layout;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.bravodex.layout.ILayoutManager;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.android.FixedLayoutPagingUtils;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.MeetingRoom;
import com.bravodex.meetingui.meeting.MeetingView;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.meeting.widget.LayoutView;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.meeting.widget.VideoView;
import com.bravodex.meetingui.meeting.widget.ViewPagerAdapter;
import com.bravodex.meetingui.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 布局页面控制类，用于设置、监听多页布局相关
 */
public class LayoutPageController {
    private final String tag = "LayoutManagerUI";

    /**
     * Caps both the adapter's page count and the pager's offscreen limit, so every page the
     * adapter holds stays alive; a server count of 15 still yields 10 pages.
     */
    private static final int MAX_PAGE_COUNT = 10;

    /**
     * 当前页布局信息
     */
    private LayoutPageInfo currentPage;

    private final MeetingView meetingView;

    private final MeetingRoom meetingRoom;

    private final ILayoutManager layoutManager;

    /**
     * 视频适配器
     */
    private final ViewPagerAdapter adapter;

    /**
     * Pager position chosen at the previous onPageSelected, kept to tell a backward swipe from a
     * forward one.
     */
    private int viewPagerCurPage = 0;

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Runs both for user swipes and for the posted setCurrentItem calls. Those are posted, so
        // by the time this fires currentPage already holds the new page; positions then match and
        // the page is only redrawn, without a second goPage request.
        @Override
        public void onPageSelected(int position) {
            Log.info(tag, "onPageSelected:" + position);
            if (currentPage == null) return;


            // Converts the 1-based page number to a pager position, e.g. page 3 becomes position
            // 2.
            int currentPos = currentPage.getPage() - 1;
            if (currentPos != position) {
                // Stops media on the page being left; its views are kept so a later return can
                // resume them.
                pauseTransfer(currentPos);
            }

            if (currentPos == position) {
                Utils.logD(tag, "onPageSelected currentPos == position");
                updatePage(currentPage, false);
            } else {
                int page = position + 1;
                Utils.logD(tag, "page turning screen=1, page=" + page);
                // Asks the layout manager for the page; the reply comes back through
                // onReceiveLayoutData, which then fills the page.
                layoutManager.goPage(1, page);

                // On a backward swipe, e.g. from position 3 to 1, the page at position 3 is
                // emptied and its video views detached.
                if (viewPagerCurPage > position) {
                    Utils.logD(tag, "onPageSelected(往回翻页) clearPage");
                    clearPage(viewPagerCurPage);
                }
            }

            viewPagerCurPage = position;
        }
    };

    public int getViewPagerCurPage() {
        return viewPagerCurPage;
    }

    /**
     * The pager, adapter and both listeners are wired here, so the controller must exist before
     * the first layout data arrives. Starting with the adapter's initial count keeps the dots in
     * step with it.
     */
    public LayoutPageController(MeetingRoom meetingRoom, MeetingView meetingView, ILayoutManager layoutManager) {
        this.meetingRoom = meetingRoom;
        this.meetingView = meetingView;
        this.layoutManager = layoutManager;
        adapter = new ViewPagerAdapter();


        this.meetingView.viewPager.setOffscreenPageLimit(MAX_PAGE_COUNT);
        this.meetingView.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        this.meetingView.viewPager.setAdapter(adapter);
        this.meetingView.meetingTabLayout.setCircleCount(adapter.getItemCount());

        this.meetingView.viewPager.registerOnPageChangeCallback(pageChangeCallback);
        meetingRoom.getUserModel().addListener(userModelListener);
    }

    public void onReceiveLayoutData(LayoutPageInfo newPage) {
        if (currentPage == null) {
            // On the first call both sides are the same object, so no type or page change is seen;
            // only the pager's own count can differ.
            currentPage = newPage;
        }

        //页数变化
        boolean pageCountChanged = currentPage.getPageCount() != newPage.getPageCount()
                || adapter.getItemCount() != Math.min(newPage.getPageCount(), MAX_PAGE_COUNT);
        // Page count also counts as changed when the adapter is out of step, e.g. on the first
        // call when the adapter still has its initial count.
        Log.info(tag, "current page count: " + currentPage.getPageCount() + " new page count: " + newPage.getPageCount());
        if (pageCountChanged) {
            //关闭多余页面
            if (currentPage.getPageCount() > newPage.getPageCount()) {
                // Pages past the new count are cleared by 0-based index; going from 5 to 3 pages
                // clears indices 3 and 4, and clearPage ignores any index at or beyond the
                // adapter's count.
                for (int i = newPage.getPageCount(); i < currentPage.getPageCount(); i++) {
                    clearPage(i);
                }
            }
            // Count is clamped before the adapter is resized, so the page dots read the clamped
            // value back from the adapter.
            int newPageCount = Math.min(newPage.getPageCount(), MAX_PAGE_COUNT);
            adapter.setCount(newPageCount);
            meetingView.meetingTabLayout.setCircleCount(adapter.getItemCount());
            meetingView.meetingTabLayout.notifyDataSetChanged();

            //如果服务器发来的就是当前页，则刷新页面UI；否则翻页到服务器发来的页面
            if (currentPage.getPage() == newPage.getPage()) {
                // Same page number means the page on screen only needs a redraw; otherwise the
                // pager is moved and the redraw follows from onPageSelected.
                updatePage(newPage, false);
            } else {
                setCurrentItem(newPage.getPage() - 1, "onReceiveLayoutData");
            }
            // Assigned after the posted pager move is queued, so the move's onPageSelected sees
            // this new page.
            currentPage = newPage;
        } else {
            //LayoutType变化
            if (isLayoutTypeChanged(currentPage, newPage)) {
                // Both checks below store newPage themselves, hence the early returns.
                return;
            }

            //页面变化
            if (isPageChanged(currentPage, newPage)) {
                return;
            }

            //其他变化
            updatePage(newPage, false);
            currentPage = newPage;
        }
    }

    /**
     * Returns true when the layout type differs and the change has been applied; the caller then
     * skips its other checks.
     */
    private boolean isLayoutTypeChanged(LayoutPageInfo currentPage, LayoutPageInfo newPage) {
        if (currentPage.getLayoutType() != newPage.getLayoutType()) {
            Log.info(tag, "LayoutType changed to : " + newPage.getLayoutType());

            // Only page 1 uses the server's layout type, so the change is drawn in place when page
            // 1 is current; if the new data also names another page, windows are reattached and
            // the pager moves there.
            if (currentPage.getPage() == 1) {
                boolean pageChanged = currentPage.getPage() != newPage.getPage();
                updatePage(newPage, pageChanged);
                if (pageChanged) {
                    setCurrentItem(newPage.getPage() - 1, "isLayoutTypeChanged");
                }
            } else {
                // When another page is current, every page is emptied and the pager goes back to
                // page 1, where the new type applies.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    clearPage(i);
                }
                setCurrentItem(0, "isLayoutTypeChanged");
            }
            this.currentPage = newPage;
            return true;
        }
        return false;
    }

    /**
     * Returns true when the page number differs and the switch has been applied.
     */
    private boolean isPageChanged(LayoutPageInfo currentPage, LayoutPageInfo newPage) {
        if (currentPage.getPage() != newPage.getPage()) {
            Log.info(tag, "page changed to : " + newPage.getPage());

            int newPageIndex = newPage.getPage() - 1;
            int currIndex = meetingView.viewPager.getCurrentItem();
            // The pager may already be on the new page because the user swiped first and this data
            // is the reply to goPage; the page is then drawn with reattached videos instead of
            // being moved to again.
            if (currIndex == newPageIndex) {
                Utils.logD(tag, "先翻页，然后收到数据");
                updatePage(newPage, true);
            } else {
                setCurrentItem(newPageIndex, "isPageChanged");
            }
            this.currentPage = newPage;
            return true;
        }
        return false;
    }

    /**
     * 刷新页面布局，包括所有窗口和桌布
     *
     * @param newPage              新布局类
     * @param isReattachVideoInfos 是否重新attach视频
     */
    private void updatePage(@NonNull LayoutPageInfo newPage, boolean isReattachVideoInfos) {
        Utils.logD(tag, "update page:" + newPage.getPage());
        // Pages without an adapter view yet return early without the content-shared broadcast.
        int position = newPage.getPage() - 1;
        MeetingLayout meetingLayout = adapter.getPositionItemView(position);

        if (meetingLayout == null) {
            Log.warn(tag, "meetingLayout == null");
            return;
        }

        // Pages after the first always use automatic video layout, whatever type the server sends.
        LayoutType layoutMode = newPage.getPage() == 1 ? newPage.getLayoutType() : LayoutType.VIDEO_AUTO;
        meetingLayout.getLayoutProxy().setLayoutMode(layoutMode);
        // Sort order is reset before the measure steps, which build a new one.
        meetingLayout.getLayoutProxy().setSort(Collections.emptyList());

        // Order matters: content is handled first so it sits at child 0, which the two video steps
        // skip over via their share-slot count.
        measureContent(meetingLayout, newPage);
        measureMatch(meetingLayout, newPage);
        List<Integer> sorts = measureVideo(meetingLayout, newPage, isReattachVideoInfos);

        // The sort list returned by measureVideo says which children are first and second in a
        // picture-in-picture layout.
        processZOrder(meetingLayout, newPage, sorts);
        meetingLayout.requestLayout();


        // Tells other screens whether content is being shared on this layout.
        boolean isHasShare = newPage.getShareBean() != null;
        notifyLayoutTypeChanged(isHasShare);
    }

    /**
     * 共享内容窗口
     */
    private void measureContent(MeetingLayout meetingLayout, LayoutPageInfo newPage) {
        ContentView content = null;
        // A content window, when present, is always child 0 because it is only ever added at index
        // 0.
        View view = meetingLayout.getChildAt(0);
        if (view instanceof ContentView) {
            content = (ContentView) view;
            content.resumeTransfer();
            Utils.logD(tag, "resume ContentView");
        }

        BaseShareBean shareBean = newPage.getShareBean();
        int fixedShareCount = FixedLayoutPagingUtils.getActiveShareCount(newPage.getLayoutType());

        boolean isNeedShowContent = shareBean != null;
        // In fixed multi-page layouts the content window's presence follows the layout's share
        // slot count instead of whether a share exists, so it can show with a null share.
        if (newPage.isForceFollow()) {
            //固定多页有一个以上插槽时,第一页就显示内容窗口,否则不显示
            isNeedShowContent = fixedShareCount > 0;
        }

        // Content is shown only on page 1; on other pages any content window found at child 0 is
        // removed.
        if (isNeedShowContent && newPage.getPage() == 1) {
            if (content == null) {
                content = new ContentView(meetingRoom.getActivity());
                meetingLayout.addView(content, 0);
                // Double-click toggles full screen for the share, except in one-window, data and
                // training layouts, which are already full-screen layouts.
                content.setOnDoubleClickListener((v, bean) -> {
                    //一分屏，数据、培训以外可以双击全屏
                    LayoutType layoutType = meetingLayout.getLayoutProxy().getLayoutType();
                    boolean isCanFullScreen = LayoutType.VIDEO_1 != layoutType
                            && LayoutType.DATA != layoutType
                            && LayoutType.TRAINING != layoutType;
                    if (isCanFullScreen) {
                        if (bean != null) {
                            layoutManager.setShareTabFullScreen(bean.getId(), !bean.isFullScreen());
                        }
                    } else {
                        Utils.logD(tag, "已是全屏布局(一分屏，数据，培训)");
                    }
                });
                Utils.logD(tag, "add ContentView");
            }
            // A fresh or reused content window is bound to the current share, which may be null in
            // fixed layouts.
            content.attachShareBean(shareBean);
        } else if (content != null) {//删除
            int index = meetingLayout.indexOfChild(content);
            List<Integer> sorts = meetingLayout.getLayoutProxy().getSort();
            // Declared as Integer so sorts.remove picks remove(Object) and drops the entry whose
            // value equals the content's child index, not the entry at that position; if none
            // matches, -1 is looked up instead.
            Integer removeIndex = -1;
            for (Integer i : sorts) {
                if (i == index) {
                    removeIndex = i;
                    break;
                }
            }
            sorts.remove(removeIndex);
            meetingLayout.removeView(content);
            Utils.logD(tag, "remove ContentView");
            return;
        }


    }

    /**
     * 删除不匹配的视频窗口
     */
    private void measureMatch(MeetingLayout meetingLayout, LayoutPageInfo newPage) {
        // Removes video windows that no longer fit the page, so measureVideo then only rebinds or
        // adds.
        BaseShareBean shareBean = newPage.getShareBean();
        List<VideoInfo> windows = newPage.getWindows();

        //共享内容窗口占用的位置数
        int fixedShareCount = shareBean == null ? 0 : 1;
        if (newPage.isForceFollow()) {
            fixedShareCount = FixedLayoutPagingUtils.getActiveShareCount(newPage.getLayoutType());
        }
        if (newPage.getPage() != 1) {
            fixedShareCount = 0;
        }

        // Views are gathered first and removed after the loop so child indices stay stable while
        // iterating.
        List<View> removeViews = new ArrayList<>();
        List<Integer> removeChildPos = new ArrayList<>();
        //是否是画中画布局
        boolean isPip = isPIPLayout(newPage.getLayoutType(), newPage.displayWndCount());
        Utils.logD(tag, "isPIP=" + isPip);

        //移除此页没有数据的窗口
        for (int i = fixedShareCount; i < meetingLayout.getChildCount(); i++) {
            View view = meetingLayout.getChildAt(i);
            if (view instanceof VideoView) {

                VideoView temp = (VideoView) view;
                VideoInfo tempInfo = temp.getVideoInfo();
                boolean isMatched = false;

                for (VideoInfo windowInfo : windows) {
                    //同一路视频，并且接收状态相同
                    if (windowInfo.equals(tempInfo) && (windowInfo.isReceiveVideo() == tempInfo.isReceiveVideo())) {
                        isMatched = true;
                        break;
                    }
                }
                // A window stays only if the page lists the same video with the same receive
                // state. In picture-in-picture, a full-screen position below 1 that differs from
                // the stored page's drops every video window so all are recreated.
                if (!isMatched || (isPip && newPage.getFullScreenPos() < 1 && newPage.getFullScreenPos() != currentPage.getFullScreenPos())) {
                    temp.detachVideoInfo();
                    removeViews.add(temp);
                    // Child indices are recorded before any view is removed, while they still
                    // match the sort entries.
                    removeChildPos.add(meetingLayout.indexOfChild(temp));
                    Utils.logD(tag, "not match:" + tempInfo);
                }
            } else {
                Log.error(tag, "measureMatch, child is not instanceof VideoView!");
            }

        }

        for (View v : removeViews) {
            meetingLayout.getLayoutProxy().getSort().removeAll(removeChildPos);
            meetingLayout.removeView(v);
            Utils.logD(tag, "remove VideoView:" + v);
        }
    }

    /**
     * 设置视频窗口
     *
     * @param isReattachVideoInfos 是否重新attach视频
     */
    @NonNull
    private List<Integer> measureVideo(MeetingLayout view, LayoutPageInfo pageInfo, boolean isReattachVideoInfos) {
        //排序
        BaseShareBean shareBean = pageInfo.getShareBean();
        //共享内容窗口占用的位置数
        int fixedShareCount = shareBean == null ? 0 : 1;
        // Same share-slot count as in measureMatch, so both steps skip the same leading children.
        if (pageInfo.isForceFollow()) {
            fixedShareCount = FixedLayoutPagingUtils.getActiveShareCount(pageInfo.getLayoutType());
        }
        if (pageInfo.getPage() != 1) {
            fixedShareCount = 0;
        }
        List<VideoInfo> videoInfos = pageInfo.getWindows();

        List<Integer> sortList = new ArrayList<>(fixedShareCount + videoInfos.size());
        // The content slot is listed first with a single entry 0, since the content window is
        // child 0.
        if (fixedShareCount > 0) {
            sortList.add(0);
        }
        // The sort list follows the order of the page's windows; each entry is the child index of
        // the view showing that window.
        for (VideoInfo info : videoInfos) {
            int count = view.getChildCount();
            boolean match = false;
            for (int pos = fixedShareCount; pos < count; pos++) {
                View temp = view.getChildAt(pos);
                if (!(temp instanceof VideoView)) {
                    Log.error(tag, "measureVideo, temp not instanceof VideoView!");
                    continue;
                }

                VideoView videoView = (VideoView) temp;
                VideoInfo windowInfo = videoView.getVideoInfo();
                if (info.equals(windowInfo)) {
                    match = true;

                    //已有的就重新绑定
                    sortList.add(pos);
                    // The local user's view is reattached only on request; otherwise its info is
                    // copied in and transfer resumed.
                    if (info.isLocalUser()) {
                        if (isReattachVideoInfos) {
                            videoView.detachVideoInfo();
                            videoView.attachVideoInfo(info);
                            Utils.logD(tag, "reattach VideoInfo:" + info.toString());
                        } else {
                            info.copyTo(windowInfo);
                            videoView.resumeTransfer();
                            Utils.logD(tag, "resume transfer:" + info.toString());
                        }

                    } else {
                        //如果从样本帧变成有效帧，重新attach
                        if (info.isReceiveVideo() == windowInfo.isReceiveVideo()) {
                            info.copyTo(windowInfo);
                            videoView.resumeTransfer();
                            Utils.logD(tag, "resume transfer:" + info.toString());
                        } else {
                            videoView.detachVideoInfo();
                            videoView.attachVideoInfo(info);
                            Utils.logD(tag, "reattach VideoInfo:" + info.toString());
                        }
                        videoView.refreshUserAudioState(info.getVideoUser());
                    }
                    break;
                }
            }

            // An unmatched window gets a new view at the end of the layout, so its sort entry is
            // the last child index.
            if (!match) {
                VideoView videoView = new VideoView(meetingRoom.getActivity());
                videoView.setOnDoubleClickListener((clickView, clickInfo) -> {
                    // Double-click only acts on a view receiving video, and toggles that user's
                    // media full screen outside one-window, data and training layouts.
                    if (clickInfo != null && clickInfo.isReceiveVideo()) {
                        //一分屏，数据，培训以外可以双击全屏
                        LayoutType layoutType = view.getLayoutProxy().getLayoutType();
                        boolean isCanFullScreen = LayoutType.VIDEO_1 != layoutType
                                && LayoutType.DATA != layoutType
                                && LayoutType.TRAINING != layoutType;
                        if (isCanFullScreen) {
                            layoutManager.setVideoFullScreen(clickInfo.getUserId(), clickInfo.getMediaId(), !clickInfo.isFullScreen());
                            Utils.logD(tag, "双击全屏(或取消):" + String.valueOf(clickInfo));
                        } else {
                            Utils.logD(tag, "已是全屏布局(一分屏，数据，培训)");
                        }
                    }
                });
                view.addView(videoView);
                sortList.add(view.indexOfChild(videoView));

                //创建视频窗口
                videoView.attachVideoInfo(info);
                Utils.logD(tag, "new VideoView:" + info.toString());
            }
        }

        //如果已经启用了固定页面布局,需要人为添加额外的VideoView至最大插槽数
        if (pageInfo.isForceFollow()) {
            int viewCount = FixedLayoutPagingUtils.layoutViewCount(pageInfo.getLayoutType(), 6);
            int childCount = view.getChildCount();
            if (childCount < viewCount) {
                int needViewCount = viewCount - childCount;
                for (int i = 0; i < needViewCount; i++) {
                    VideoView videoView = new VideoView(meetingRoom.getActivity());
                    sortList.add(childCount);
                    view.addView(videoView);
                    childCount++;
                }
            }
        }
        // Stored on the layout proxy as well as returned, so processZOrder and later removals see
        // the same order.
        view.getLayoutProxy().setSort(sortList);
        return sortList;
    }

    /**
     * 画中画布局视频窗口层级调整
     */
    private void processZOrder(MeetingLayout view, LayoutPageInfo pageInfo, @NonNull List<Integer> sortList) {
        // Only page 1 is adjusted, since other pages always use automatic video layout.
        if (view == null || pageInfo == null || pageInfo.getPage() > 1) return;
        if (view.getChildCount() >= 2) {
            // Uses the sort list size, which includes the content slot, as the window count.
            if (isPIPLayout(pageInfo.getLayoutType(), sortList.size())) {
                //画中画要调处z order
                try {
                    // The first sorted view is drawn under and the second over it; a missing index
                    // or a child that is not a LayoutView ends in the catch and is only logged.
                    View temp1 = view.getChildAt(sortList.get(0));
                    View temp2 = view.getChildAt(sortList.get(1));

                    LayoutView temp1Video = (LayoutView) temp1;
                    LayoutView temp2Video = (LayoutView) temp2;

                    temp1Video.setZOrderMediaOverlay(false);
                    temp2Video.setZOrderMediaOverlay(true);
                    Utils.logD(tag, "process z order");
                } catch (Exception e) {
                    Log.error(tag, "error on process ZOrder:" + e.getMessage());
                }
            } else {
                // Outside picture-in-picture, a desktop share puts every video view on the overlay
                // layer.
                if (pageInfo.getShareBean() instanceof VncShareBean) {
                    //共享桌面时，所有视频的z order都设置为true
                    for (int i = 0; i < view.getChildCount(); i++) {
                        View temp1 = view.getChildAt(i);
                        if (temp1 instanceof VideoView) {
                            ((LayoutView) temp1).setZOrderMediaOverlay(true);
                            Utils.logD(tag, "设置视频View z order=true");
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否是画中画布局(两画面为画中画布局)
     */
    private boolean isPIPLayout(LayoutType type, int videoInfosCount) {
        //画中画要处理z order
        boolean isPip = false;
        // Focus layout counts as picture-in-picture only with exactly two windows; the two
        // picture-in-picture types always do.
        if (type == LayoutType.FOCUS_AUTO) {
            isPip = videoInfosCount == 2;
        } else if (LayoutType.VIDEO_PINP == type || LayoutType.DATA_VIDEO_POP == type) {
            isPip = true;
        }
        return isPip;
    }

    /**
     * Built once and reused; each send only overwrites its boolean extra.
     */
    private Intent shareTabStateIntent;

    private void notifyLayoutTypeChanged(boolean isDataLayout) {
        // 通知底部布局
        if (shareTabStateIntent == null) {
            shareTabStateIntent = new Intent("com.bravodex.meetingui.DATA_LAYOUT_VISIBILITY_CHANGED");
        }
        // The extra is true when the page being drawn has a share.
        shareTabStateIntent.putExtra("state", isDataLayout);
        LocalBroadcastManager.getInstance(meetingRoom.getActivity()).sendBroadcast(shareTabStateIntent);
    }

    /**
     * Takes a 0-based pager index despite the parameter name; out-of-range indices are logged and
     * ignored.
     */
    public void clearPage(int page) {
        if (page < 0 || page >= adapter.getItemCount()) {
            Utils.logD(tag, "clearPage illegal page number :" + page);
            return;
        }

        MeetingLayout meetingLayout = adapter.getPositionItemView(page);
        if (meetingLayout != null) {
            Utils.logD(tag, "clear page : " + (page + 1));
            // Video views are detached before removal so their video bindings are released, then
            // every child, content included, is dropped.
            for (int i = 0; i < meetingLayout.getChildCount(); i++) {
                View child = meetingLayout.getChildAt(i);
                if (child instanceof VideoView) {
                    ((VideoView) child).detachVideoInfo();
                }
            }
            meetingLayout.removeAllViews();
        }
    }

    /**
     * Pauses every view on the page at the given 0-based index but keeps it attached, so
     * updatePage can resume it later.
     */
    private void pauseTransfer(int page) {
        if (page < 0 || page >= adapter.getItemCount()) {
            Utils.logD(tag, "pauseTransfer illegal page number" + page);
            return;
        }

        MeetingLayout meetingLayout = adapter.getPositionItemView(page);
        if (meetingLayout != null) {
            for (int i = 0; i < meetingLayout.getChildCount(); i++) {
                View child = meetingLayout.getChildAt(i);
                if (child instanceof LayoutView) {
                    ((LayoutView) child).pauseTransfer();
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    private final UserModelListenerImpl userModelListener = new UserModelListenerImpl(
            1040,
            UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int event, BaseUser user) {
            // 尚未收到布局数据
            if (currentPage == null) {
                return;
            }
            // Only views on the page of the last received layout are refreshed, whichever page the
            // pager shows.
            MeetingLayout meetingLayout = adapter.getPositionItemView(currentPage.getPage() - 1);
            if (meetingLayout == null) {
                return;
            }
            for (int i = 0; i < meetingLayout.getChildCount(); i++) {
                View child = meetingLayout.getChildAt(i);
                if (child instanceof VideoView) {
                    VideoView videoInfoView = (VideoView) child;
                    VideoInfo info = videoInfoView.getVideoInfo();
                    if (info == null) return;

                    // Matching by user id refreshes every view of that user, e.g. several media of
                    // one participant.
                    if (info.getUserId() == user.getUserId()) {
                        if (event == UserModelListenerImpl.USER_INFO) {
                            videoInfoView.refreshUserInfo(user);
                        } else if (event == UserModelListenerImpl.AUDIO_STATE) {
                            videoInfoView.refreshUserAudioState(user);
                        }
                    }
                }
            }
        }
    };

    /**
     * Posting defers the move until the current message finishes, so callers can set currentPage
     * first and onPageSelected then only redraws.
     */
    private void setCurrentItem(int item, String reason) {

        meetingView.viewPager.post(() -> {
            meetingView.viewPager.setCurrentItem(item);
        });
    }

}
