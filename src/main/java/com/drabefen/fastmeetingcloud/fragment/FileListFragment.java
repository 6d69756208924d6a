/*
 * Browses a tree of file entries keyed by guid strings from FileGuidUtils, one folder at a time,
 * in a ListView. currentGuid holds the folder being shown, and updateAdapter moves to a folder by
 * reloading the adapter with that folder's listing. The back button climbs to the parent through
 * the item's guidParent, or tells the presenter to leave the list once it reaches the root. A
 * tapped entry is passed to the presenter to open. The toolbar height follows the landscape or
 * portrait dimension.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.adapter.FileListAdapter;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.FileGuidUtils;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

public class FileListFragment extends BaseFragment implements IFileListContract.IFileListView, View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.bt_docsBack)
    Button backButton;
    @BindView(R.id.bt_docsClose)
    Button closeButton;
    @BindView(R.id.lv_docsList)
    ListView docsListView;
    @BindView(R.id.tv_fileListTitle)
    TextView titleTextView;
    @BindView(R.id.toolbar_file_list)
    Toolbar fileListToolbar;

    private FileListAdapter adapter;
    /**
     * Holds the guid of the folder being listed. It starts at the root and is changed only by
     * resetFileList and updateAdapter.
     */
    private String currentGuid = FileGuidUtils.getRootGuid();

    private IFileListContract.IFileListPresenter presenter;

    @Override
    public void bindViews(View rootView) {
    }

    @Override
    protected void initViews() {
        // resetFileList creates the adapter, so it must run before setAdapter.
        resetFileList();
        docsListView.setAdapter(adapter);
        if (ThemeUtils.isTablet()) {
            updateToolbarHeight();
        }
    }

    /**
     * 重置文件列表
     */
    private void resetFileList() {
        FileGuidUtils.getFileList("00000000,0000,0000,00,00,00,00,00,00,00,00");
        // Goes back to the root folder and builds a new adapter over the root's listing.
        currentGuid = FileGuidUtils.getRootGuid();
        adapter = new FileListAdapter(getActivity(), FileGuidUtils.getFileList(currentGuid));
    }

    /**
     * 动态的方式设置文件列表的顶部工具条高度
     */
    private void updateToolbarHeight() {
        if (ThemeUtils.isLandscape(getContext())) {
            ViewGroup.LayoutParams params = fileListToolbar.getLayoutParams();
            // getDimension returns pixels as a float, and the int cast truncates it.
            params.height = (int) getResources().getDimension(R.dimen.file_list_toolbar_height_landscape);
            fileListToolbar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = fileListToolbar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.file_list_toolbar_height_portrait);
            fileListToolbar.setLayoutParams(params);
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        docsListView.setOnItemClickListener(this);
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_file_list, null);
    }

    @Override
    public void setPresenter(IFileListContract.IFileListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_docsBack) {
            // 文件列表返回
            if (currentGuid == null
                    || currentGuid.equals(FileGuidUtils.getRootGuid())
                    || currentGuid.equals("00000000,0000,0000,00,00,00,00,00,00,00,00")) {
                // 退出文件列表操作
                presenter.exitFileList();
                return;
            }

            // A guid with no matching item falls back to the root listing.
            if (FileGuidUtils.getFileItem(currentGuid) != null) {
                updateAdapter(FileGuidUtils.getFileItem(currentGuid).guidParent);
            } else {
                updateAdapter(FileGuidUtils.getRootGuid());
            }
        } else if (viewId == R.id.bt_docsClose) {
            // 触发关闭文件列表操作
            presenter.exitFileList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateToolbarHeight();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the root view. The view is then set up, initialised and wired, in
        // that order.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(rootView);
        initViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // Each time the fragment is shown again, it returns to the root folder and scrolls to the
        // first entry if there is one.
        updateAdapter(FileGuidUtils.getRootGuid());
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            docsListView.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 指定文件列表的项目点击事件的处理
        WbFileListItem fileListItem = adapter.getData()
                .get(position);
        presenter.openFile(fileListItem);
    }

    @Override
    public void showToast(String text) {
        ToastUtils2.showText(getActivity(), text);
    }

    @Override
    public void updateAdapter(String guidParent) {
        // With a null guid the current folder is kept, but its listing is still reloaded.
        if (guidParent != null) {
            currentGuid = guidParent;
        }
        adapter.setData(FileGuidUtils.getFileList(currentGuid));
    }

}
