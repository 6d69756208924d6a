/*
 * Presents the meeting user list and its search results to a view, rebuilding sorted lists when
 * user state, visibility, scrolling or search input changes. start and onStop bracket the EventBus
 * registration and the VideoModel observer, while onUserViewVisible creates the handlers and the
 * user state listener and tears them down again. Refreshes run on handler and pass the sorted
 * result to activityHandler, which updates the view and records lastRefreshTime for throttling.
 * While the list scrolls, updates are deferred through pendingRefresh and replayed when scrolling
 * stops.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IUserFragmentContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoItem;
import com.drabefen.manager.model.VideoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPresenter implements IUserFragmentContract.IUserPresenter, Observer {
    private static final String TAG = "UserPresenterImpl";
    // 列表所需
    private IUserFragmentContract.IUserView view;
    private VideoModel videoModel;
    private UserModel3 userHelper;

    /**
     * While true, list updates are not shown; pendingRefresh records that one was skipped so
     * onUserListScroll can replay it.
     */
    private volatile boolean userListScrolling = false;
    private volatile boolean pendingRefresh = false;

    // handler
    private volatile MainThreadHandler handler;
    /**
     * Both handlers are null whenever the view is hidden or stopped, and scheduleRefresh,
     * postRefresh and the refresh tasks check for that and return.
     */
    private volatile BaseUiHandler activityHandler;

    // 搜索界面所需
    private volatile String searchKeyword;
    private volatile boolean searchDialogShowing = false;
    // 最后一次刷新用户列表的时间
    private volatile long lastRefreshTime = 0;
    private boolean backHandled = false;




    /**
     * Registers with the view; start() adds the VideoModel observer and onStop() removes it.
     */
    public UserPresenter(IUserFragmentContract.IUserView view) {
        this.view = view;
        view.setPresenter(this);
        videoModel = VideoModel.getInstance();
        userHelper = UserModel3.getInstance();
    }

    /**
     * Removing the queued runnable first collapses a burst of calls into one refresh, run after
     * the latest delay.
     */
    private void scheduleRefresh(long delay) {
        if (handler == null) return;
        try {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, delay);
         }catch(Exception ex){
            Logger.info(TAG,"sort user fail");
        }
    }

    private final Runnable refreshRunnable = () -> refreshAllUsers();


    /**
     * Sorts the given list in place and returns that same list; if the comparator throws, the
     * error is logged and the list comes back in whatever order the sort left it.
     */
    private List<UserModel2> sortUsers(List<UserModel2> users, boolean source) {
        try
        {
            Collections.sort(users, new UserComparator(source));
        }catch(Exception ex){
           Logger.info(TAG,ex.getMessage());
        }

        return users;
    }

    /**
     * Unlike the other refresh paths this needs no handlers: it sorts on a TaskExecutor thread and
     * posts the result through a new main-looper Handler, so it works before onUserViewVisible.
     */
    private void loadUsers() {
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        boolean source = isSmallUserCount();
                        final List<UserModel2> list = sortUsers(userHelper.getGeneralUsers(), source);
                        new Handler(Looper.getMainLooper()).post(
                                () -> applyOnMain(list, source)
                        );
                    }

                    private void applyOnMain(List list, boolean source) {
                        applyUserList(list, source);
                    }
                }
        );
    }

    @Override
    public void start() {
        //注册事件
        EventBus.getDefault().register(this);
        videoModel.addObserver(this);
    }

    @Override
    public void onInitFinished() {
        // 获取并排序用户列表
        loadUsers();
    }


    private void applyUserList( List<UserModel2> users,boolean source) {
        updateUserList(users);
        dismissUserMenuIfListed(users,source);
    }

    // 人数较多时限制刷新频率，两次刷新至少间隔400ms
    private long getRefreshDelay() {
        // Example: with 150 visible users and the last refresh 150 ms ago the delay is 250 ms; at
        // 400 ms or more it is 0, and below 100 users there is never a delay.
        if (userHelper.getVisibleUserCount() < 100) return 0;
        long delay = System.currentTimeMillis() - lastRefreshTime;
        return delay <= 400 ? (400 - delay) : 0;
    }

    // 判断是否需要关闭用户菜单
    private void dismissUserMenuIfListed(List<UserModel2> users, boolean source) {
        // binarySearch is only meaningful because users was sorted with a UserComparator built
        // from the same source flag; the menu closes when its user is found in the new list.
        if (view.userMenuDialogShowing()) {
            UserModel2 curUser = view.getMenuDialogUser();
            int index = Collections.binarySearch(users, curUser, new UserComparator(source));
            if (index >= 0) {
                view.dismissUserMenu();
            }
        }
    }


    @Override
    public void onBack() {
        if (!backHandled) {
            EventBus.getDefault().post(new BaseDto(215));
            backHandled = true;
        }
    }



    @Override
    public void onUserViewVisible(boolean visible) {
        if (visible) {
            AppEnvironment.getInstance().getApplicationContext();
            backHandled = false;
            initHandlers();
            userHelper.addStateListener(userStateListener);
            scheduleRefresh(0);

        } else {
            userHelper.removeStateListener(userStateListener);
            releaseHandlers();
        }
    }

    private void initHandlers() {
        if (handler != null) return;
        handler = MainThreadHandler.create();
        activityHandler = new BaseUiHandler(view.getWeakReferenceActivity());
    }

    /**
     * Pending callbacks on both handlers are removed, and the null fields make scheduleRefresh,
     * postRefresh and both refresh tasks return early.
     */
    private void releaseHandlers() {
        if (handler == null) return;
        handler.quitHandler();
        activityHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        activityHandler = null;
    }

    /**
     * Every update, whatever its type or user, only triggers onUserStateChanged; the arguments are
     * ignored.
     */
    private UserHelper.UserStateUpdateListener userStateListener = new UserHelper.UserStateUpdateListener(0x247F, null) {
        @Override
        public void onUserStateUpdate(int type,UserModel2 user, UserModel2[] allUsers) {
            onUserStateChanged();
        }
    };

    /**
     * Search takes priority: with the dialog open only the search list refreshes; otherwise a
     * scroll defers the refresh, and the idle case schedules a throttled full refresh.
     */
    private void onUserStateChanged() {
        if (searchDialogShowing) {
            postRefresh(getRefreshDelay(), false);
        } else if (userListScrolling) {
            pendingRefresh = true;
        } else {
            scheduleRefresh(getRefreshDelay());
        }
    }

    @Override
    public void onUserListScroll(boolean scrolling) {
        // Checked before the flag is overwritten: with scrolling and pendingRefresh both true, a
        // false call refreshes immediately; a true call never does.
        if (isPendingScrollRefresh(scrolling)) {
            scheduleRefresh(0);
        }
        userListScrolling = scrolling;
    }

    private boolean isPendingScrollRefresh(boolean scrolling) {
        return !scrolling && userListScrolling && pendingRefresh;
    }

    /**
     * 更新搜索列表
     */
    private void postRefresh(long delay, boolean force) {
        if (handler == null) return;
        // A forced refresh cancels both queued tasks; a normal one cancels only refreshTask, so it
        // does not remove a queued forced refresh.
        if (force) {
            handler.removeCallbacks(forcedRefreshTask);
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(forcedRefreshTask, delay);
        } else {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, delay);
        }
    }

    private SearchRefreshTask refreshTask = new SearchRefreshTask(false);
    private SearchRefreshTask forcedRefreshTask = new SearchRefreshTask(true);

    /**
     * run reads activityHandler and searchKeyword once into locals, so a release or dialog close
     * mid-run cannot null them between the check and their use.
     */
    private class SearchRefreshTask implements Runnable {
        boolean force;

        SearchRefreshTask(boolean force) {
            this.force = force;
        }

        @Override
        public void run() {
            final boolean source = isSmallUserCount();
            final BaseUiHandler target = activityHandler;
            final String keyword = searchKeyword;
            if (target == null || keyword == null) {
                return;
            }

            ArrayList<UserModel2> tmp_users = userHelper.getGeneralUsers();
            final List<UserModel2> users = filterAndSortUsers(tmp_users, keyword, source);
            target.postTask(new BaseUiHandler.Task() {
                @Override
                public void onExecute() {
                    lastRefreshTime = System.currentTimeMillis();
                    view.refreshUserSearchList(users);
                    dismissUserMenuIfListed(users,source);
                }
            });
        }
    }

    /**
     * Matching is case-insensitive only because searchKeyword is lower-cased before storage; an
     * empty keyword copies every user, and a new list is always returned.
     */
    private ArrayList<UserModel2> filterUsers(ArrayList<UserModel2> list, String keyword) {
        final ArrayList<UserModel2> users = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            for (UserModel2 user : list) {
                if (user.getName().toLowerCase().contains(keyword)) {
                    users.add(user);
                }
            }
        } else {
            users.addAll(list);
        }
        return users;
    }

    private List<UserModel2> filterAndSortUsers
            (ArrayList<UserModel2> list, String keyword,boolean source) {
        return sortUsers(filterUsers(list, keyword),source);
    }

    @Override
    public void onUserSearchDialogStateChanged(boolean isShowing) {
        // Closing the dialog clears the keyword, which stops search tasks, and schedules an
        // immediate full refresh.
        searchDialogShowing = isShowing;
        if (!isShowing) {
            searchKeyword = null;
            scheduleRefresh(0);
        }
    }

    @Override
    public void onUserViewSearchClick() {
        view.showUserSearchDialog();
    }

    @Override
    public void onUserSearchViewSearchClick(String keyword) {
        // keyword must be non-null; the lower-cased copy pairs with the lower-cased names in
        // filterUsers, e.g. "Ann" matches "joanna".
        searchKeyword = keyword.toLowerCase();
        postRefresh(0, true);
    }

    @Override
    public void onUserItemClick(UserModel2 user) {
        boolean allow = isNotSpecialUser(user);
        AppEnvironment.getInstance().getApplicationContext();
        view.showUserMenu(user, allow);
    }

    private boolean isNotSpecialUser(UserModel2 user) {
        return !user.isHidden();
    }

    private void refreshAllUsers() {
        final BaseUiHandler target = activityHandler;
        if (target == null) return;

        final boolean source = isSmallUserCount();

        final List<UserModel2> users = sortUsers(userHelper.getGeneralUsers(), source);
        target.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                lastRefreshTime = System.currentTimeMillis();
                // lastRefreshTime advances even when an open user menu blocks the update, so
                // throttling still counts that attempt.
                if (view.userMenuDialogShowing()) return;
                applyUserList(users,source);
            }
        });
    }

    private boolean isSmallUserCount() {
        return userHelper.getVisibleUserCount() < 200;
    }

    @Override
    public void onStop() {
        //注销事件
        EventBus.getDefault().unregister(this);
        videoModel.deleteObserver(this);

        releaseHandlers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto event) {
        // Type 108 passes null to both list refreshes; the main list still waits if the user is
        // scrolling.
        if (event.getType() == 108) {
            if (view.userSearchDialogShowing()) {
                view.refreshUserSearchList(null);
            }
            updateUserList(null);
        }
    }

    private void updateUserList(List<UserModel2> users) {
        if (!userListScrolling) {
            showUserList(users);
        } else {
            pendingRefresh = true;
        }
    }

    private void showUserList(List<UserModel2> users) {
        view.refreshUserList(users);
        pendingRefresh = false;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // arg must be a VideoNotification, or the cast throws ClassCastException; additions and
        // removals both just refresh that user's video state.
        VideoModel.VideoNotification vn = (VideoModel.VideoNotification) arg;
        VideoItem info2 = vn.getItem();
        switch (vn.getType()) {
            // 视频增加：更新用户视频状态
            case VIDEO_ADD:
                view.updateUserVideoState(info2.getUserId());
                break;
            // 视频移除：更新用户视频状态
            case VIDEO_REMOVE:
                view.updateUserVideoState(info2.getUserId());
                break;
            default:
                break;
        }

    }
}
