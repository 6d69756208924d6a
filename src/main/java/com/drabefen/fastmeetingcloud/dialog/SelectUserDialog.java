/*
 * Shows users in a list, lets the user narrow it with a search term, and hands the tapped user to
 * the chat presenter before closing. Each show loads the full listed-user set into both the
 * adapter and the search helper. Search results come back through listListener and replace the
 * adapter data, and clearing the search restores the full list. The constructor's init order
 * matters because later steps use objects made by earlier ones.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.UserListAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.UserSoftUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;

import java.util.ArrayList;
import java.util.List;

public class SelectUserDialog extends BaseDialog5 implements ClearCallBack, SearchCallBack, View.OnClickListener {

    @BindView(5221)
    ImageView backImageview;
    @BindView(6606)
    TextView titleTextview;
    @BindView(5210)
    ListView attenderListview;
    @BindView(6613)
    LinearLayout toolbarLinearlayout;
    @BindView(6442)
    SearchView searchView;

    private UserListAdapter adapter;

    /**
     * Does the filtering for searches; it is created in initSoftUtils and reports its results
     * through listListener.
     */
    private BaseSoftUtils<UserModel2> softUtils;

    /**
     * May be null; a tap then only closes the dialog.
     */
    private IChatFragmentContract.IChatPresenter presenter;

    private Activity activity;

    public SelectUserDialog(Activity context, boolean cancelable, IChatFragmentContract.IChatPresenter presenter) {
        super(context, cancelable);
        this.presenter = presenter;
        this.activity = context;

        // The layout must be set first so that initViews finds its views. initSoftUtils must come
        // before initListeners, which registers listListener on softUtils.
        setContentView(AppResources.LayoutRes.dialog_select_user);
        initViews();
        initSoftUtils();
        initListeners();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (presenter != null) {
            // position comes straight from the ListView, so it indexes the adapter's current,
            // possibly filtered, data.
            presenter.saveUserId(adapter.getItem(position));
        }
        dismiss();
    }

    private void updateUserList(List<UserModel2> dataList, boolean isFilter) {
        // Filtered and unfiltered results are shown the same way, by replacing the adapter data.
        adapter.setData(dataList);
    }

    private void adjustToolbarHeight() {
        if (ThemeUtils.useLargeToolbar(context)) {
            ViewGroup.LayoutParams params = toolbarLinearlayout.getLayoutParams();
            // getDimension returns pixels as a float and the cast truncates, so 52.5 becomes 52.
            params.height = (int) context.getResources().getDimension(AppResources.DimenRes.toolbar_height_large);
            toolbarLinearlayout.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = toolbarLinearlayout.getLayoutParams();
            params.height = (int) context.getResources().getDimension(AppResources.DimenRes.toolbar_height_normal);
            toolbarLinearlayout.setLayoutParams(params);
        }
    }

    @Override
    protected void initListeners() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        backImageview.setOnClickListener(this);
        attenderListview.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        softUtils.setListener(listListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initListeners registers it.
     */
    private BaseSoftUtils.SoftListListener<UserModel2> listListener = (dataList, isFilter) -> updateUserList(dataList, isFilter);

    @Override
    protected void initSoftUtils() {
        softUtils = new UserSoftUtils(activity);
    }

    @Override
    protected void initViews() {
        adapter = new UserListAdapter(getContext(), new ArrayList<>(), true);
        attenderListview.setAdapter(adapter);
        titleTextview.setText(AppResources.StringRes2.select_user_title);
        // The height is changed only when the theme allows resizing; otherwise the layout's own
        // height stays.
        if (ThemeUtils.isToolbarResizable()) {
            adjustToolbarHeight();
        }
    }

    @Override
    public void clearAciton() {
        searchView.clearFocus();
        // Restores the complete listed-user set, undoing any filter applied by a search.
        adapter.setData(UserModel3.getInstance().getListedUsers());
        KeyboardUtils.hideKeyboard(AppEnvironment.getInstance().getCurrentActivity(), searchView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.back_imageview) {
            dismiss();
        }
    }

    @Override
    public void searchAciton(String searchName) {
        // The filtered list reaches the adapter through listListener, not through a return value
        // here.
        softUtils.search(searchName, 0L, true);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so every opening starts from the full list with no search active,
        // even if an earlier search left a filter.
        adapter.setData(UserModel3.getInstance().getListedUsers());
        softUtils.setItems(UserModel3.getInstance().getListedUsers());
        softUtils.cancelSearch();
    }
}
