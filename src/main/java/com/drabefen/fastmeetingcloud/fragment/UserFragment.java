/*
 * A passive view: it forwards clicks, scrolling, visibility and lifecycle to the presenter and
 * shows what the presenter sends back. One adapter, created empty, is refilled through
 * refreshUserList, and while the search dialog is open that refresh is routed to the dialog
 * instead. The search and menu dialogs are created anew each time they are shown and kept in
 * fields, so the presenter can ask whether they are open, which user the menu is for, and close
 * it. setPresenter must run before onCreateView, which starts the presenter.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.UserListAdapter;
import com.drabefen.fastmeetingcloud.contract.IUserFragmentContract;
import com.drabefen.fastmeetingcloud.dialog.UserMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.UserSearchDialog;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.UserModel2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's user list (written from its binding and UserPresenter's calls): the users the
 * presenter sorts, a search dialog over them and a menu for the user clicked.
 */
public class UserFragment extends BaseFragment implements IUserFragmentContract.IUserView {

    ListView userListView;
    ImageView backImageView;
    SearchView searchView;
    TextView titleTextView;
    Toolbar userToolbar;

    private IUserFragmentContract.IUserPresenter presenter;
    private UserListAdapter adapter;
    private UserSearchDialog searchDialog;
    private UserMenuDialog menuDialog;

    @Override
    public void setPresenter(IUserFragmentContract.IUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come first: the widget fields are used right after the base class builds the
        // content view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleTextView.setText(R.string.user_list_title);
        // Starts empty; the first users arrive through refreshUserList.
        adapter = new UserListAdapter(getContext(), new ArrayList<>());
        userListView.setAdapter(adapter);
        // The clicked user goes to the presenter; the menu opens only when the presenter calls
        // showUserMenu.
        userListView.setOnItemClickListener((parent, item, position, id) -> presenter.onUserItemClick(adapter.getItem(position)));
        userListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // True while the list is being dragged or flung, false once it is idle.
                presenter.onUserListScroll(scrollState != SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView listView, int first, int visibleCount, int totalCount) {
            }
        });
        backImageView.setOnClickListener(v -> presenter.onBack());
        // The typed keyword is not passed on; only the click is reported.
        searchView.setOnClickSearch(keyword -> presenter.onUserViewSearchClick());
        // Runs after the adapter and listeners exist, so a refresh the presenter sends at once has
        // a list to fill.
        presenter.start();
        presenter.onInitFinished();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The visibility callbacks together report the fragment as visible only between start and
        // stop and while it is not hidden.
        presenter.onUserViewVisible(!isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onUserViewVisible(!hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onUserViewVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped only at destroy, so it keeps running while the fragment is
        // merely stopped.
        presenter.onStop();
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new weak reference on each call; it holds null once the fragment is detached, because
        // getActivity returns null then.
        return new WeakReference<>(getActivity());
    }

    /**
     * While the search dialog shows, the lists are its search results.
     */
    @Override
    public void refreshUserList(List<UserModel2> users) {
        // With the dialog open, results go to the dialog. Otherwise a non-null list replaces the
        // adapter data, and null only redraws the current rows.
        if (userSearchDialogShowing()) {
            refreshUserSearchList(users);
        } else if (users != null) {
            adapter.setData(users);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshUserSearchList(List<UserModel2> users) {
        // Null is passed through as is; only a non-null empty list also shows the toast.
        searchDialog.setUsers(users);
        if (users != null && users.isEmpty()) {
            searchDialog.showToast();
        }
    }

    @Override
    public void showUserSearchDialog() {
        // Each call replaces the field with a fresh dialog.
        searchDialog = new UserSearchDialog(getActivity());
        searchDialog.setSearchClickListener(keyword -> presenter.onUserSearchViewSearchClick(keyword));
        searchDialog.setOnItemClickListener((parent, item, position, id) ->
                presenter.onUserItemClick((UserModel2) parent.getItemAtPosition(position)));
        // Any dismissal reports false and the show below reports true, so the presenter's flag
        // follows the dialog.
        searchDialog.setOnDismissListener(dialog -> presenter.onUserSearchDialogStateChanged(false));
        searchDialog.show();
        // Reported after show, so userSearchDialogShowing already returns true if the presenter
        // asks during this call.
        presenter.onUserSearchDialogStateChanged(true);
    }

    @Override
    public boolean userSearchDialogShowing() {
        // False before the first search and after a dismissal.
        return searchDialog != null && searchDialog.isShowing();
    }

    @Override
    public void showUserMenu(UserModel2 user, boolean allow) {
        // The flag decides whether the main speaker row is shown.
        menuDialog = new UserMenuDialog(getActivity(), user, allow);
        menuDialog.show();
    }

    @Override
    public boolean userMenuDialogShowing() {
        return menuDialog != null && menuDialog.isShowing();
    }

    @Override
    public UserModel2 getMenuDialogUser() {
        // Valid only after showUserMenu has run at least once; before that the field is null.
        return menuDialog.getUser();
    }

    @Override
    public void dismissUserMenu() {
        // Same precondition as getMenuDialogUser.
        menuDialog.dismiss();
    }

    @Override
    public void updateUserVideoState(long userId) {
        // The id is not used; the whole list is redrawn so that user's row updates.
        adapter.notifyDataSetChanged();
    }
}
