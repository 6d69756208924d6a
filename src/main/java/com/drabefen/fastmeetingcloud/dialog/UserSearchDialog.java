/*
 * Full-screen user search dialog with a keyword field, a search icon, a back icon and a list of
 * users. The constructor inflates dialog_user_search, binds the views, creates an empty list
 * adapter and registers the two icons. Clicking search hides the keyboard and passes the typed
 * text to the ISearchClickListener. Results reach the list through setUsers, and showToast shows
 * the not-found message. The keyboard is raised shortly after show and is hidden on dismiss and
 * whenever the window loses focus.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.UserListAdapter;
import com.drabefen.manager.model.UserModel2;

import java.util.ArrayList;
import java.util.List;

public class UserSearchDialog extends BaseDialog5 implements View.OnClickListener {

    @BindView(R2.id.et_search_keyword)
    EditText searchKeywordEditText;
    @BindView(R2.id.lv_user)
    ListView userListView;
    @BindView(R2.id.iv_back)
    ImageView backImageView;
    @BindView(R2.id.iv_search)
    ImageView searchImageView;

    @BindView(R2.id.rl_nav_toolbar)
    RelativeLayout navToolbar;

    private UserListAdapter adapter;
    private ISearchClickListener searchClickListener;

    public UserSearchDialog(Context context) {
        super(context, R.style.theme_dialog_full_screen);
        setContentView(R.layout.dialog_user_search);
        ButterKnife.bind(this);

        initViews();
        initData();
        initListeners();
    }

    private void showKeyboardDelayed() {
        // Handler() binds to the calling thread's looper, so this needs a looper thread; the
        // runnable fires 200 ms later even if the dialog was dismissed in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    private void showKeyboard() {
        KeyboardUtils2.showKeyboard(getContext(), searchKeywordEditText);
    }

    @Override
    protected void initListeners() {
        searchImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The adapter starts with an empty list; setUsers needs it to exist, and the constructor's
        // call order makes sure it does.
        adapter = new UserListAdapter(getContext(), new ArrayList<>());
        userListView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before super.dismiss, while the edit text is still attached to the
        // window.
        KeyboardUtils2.hideKeyboard(getContext(), searchKeywordEditText);
        super.dismiss();
    }

    public void setUsers(List<UserModel2> users) {
        // A non-null list replaces the adapter data; null keeps the current rows and only
        // refreshes the list.
        if (users != null) {
            adapter.setData(users);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSearchClickListener(ISearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        userListView.setOnItemClickListener(onItemClickListener);
    }

    public void updateToolbarHeight() {
        // Picks nav_toolbar_height3 for large toolbars and nav_toolbar_height otherwise;
        // getDimension returns pixels as a float and the cast truncates them, for example 168.75
        // becomes 168.
        if (ThemeUtils.isLargeToolbar(getContext())) {
            ViewGroup.LayoutParams layoutParams = navToolbar.getLayoutParams();
            layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.nav_toolbar_height3);
            navToolbar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = navToolbar.getLayoutParams();
            layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.nav_toolbar_height);
            navToolbar.setLayoutParams(layoutParams);
        }
    }

    public void showToast() {
        ToastUtils2.show(R.string.meeting_user_not_found);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.iv_back) {
            dismiss();

        } else if (viewId == R.id.iv_search) {
            // Hides the keyboard through the search icon's window, then passes on the raw text,
            // possibly empty and untrimmed.
            KeyboardUtils2.hideKeyboard(getContext(), searchImageView);
            if (searchClickListener != null) {
                searchClickListener.onSearchClick(searchKeywordEditText.getText().toString());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding the keyboard on focus loss keeps it from staying open when another window takes
        // focus.
        if (!hasFocus) {
            KeyboardUtils2.hideKeyboard(getContext(), searchKeywordEditText);
        }
    }

    @Override
    public void show() {
        // super.show runs first, so the dialog is visible before the delayed keyboard request is
        // posted.
        super.show();
        showKeyboardDelayed();
    }

    public interface ISearchClickListener {

        void onSearchClick(String searchKeyword);
    }
}
