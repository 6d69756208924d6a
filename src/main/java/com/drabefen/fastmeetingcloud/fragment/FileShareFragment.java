/*
 * Shows a list of files from either the recorded-task list or the shares-received list, loads both
 * lists from the server, and lets the user open a file's URL or pass it to a web share page.
 * loadTaskLists sends two independent requests. Their handlers store recordList or shareList and
 * then rebuild dataList for the current mode through updateList and fillList. shareReceivedMode
 * picks which cached list is shown. onItemClick stores resId and fileName so that the pop-up
 * menu's later onViewClicked or onShareClicked can find the chosen entry.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.WebFileShare;
import com.drabefen.fastmeetingcloud.adapter.FileShareRecyclerAdapter;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileRecordResponse;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileShareResponse;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.fastmeetingcloud.view.FileShareMenuPopWindow;
import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileShareFragment extends BaseFragment implements FileShareRecyclerAdapter.OnItemClickListener, FileShareMenuPopWindow.OnButtonClickListener {

    private static final String TAG = "FileShareFragment";

    /**
     * False shows recorded tasks and true shows shares received; the list callbacks, buildPlayUrl
     * and onItemClick all read it.
     */
    private boolean shareReceivedMode = false;
    private LinearLayoutManager layoutManager;

    @BindView(R2.id.rv_file_shared)
    RecyclerView fileSharedRecycler;
    @BindView(R2.id.rl_share_received)
    RelativeLayout shareReceivedButton;
    @BindView(R2.id.iv_folder_back)
    ImageView backButton;
    @BindView(R2.id.tv_file_shared_title)
    TextView fileShareTitle;
    /**
     * initView hands this same instance to the adapter and setItems receives it again, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<FileShareRecyclerAdapter.Item> dataList;
    private FileShareRecyclerAdapter adapter;
    @BindView(R2.id.file_share_refresh)
    SmartRefreshLayout refreshLayout;

    FileShareMenuPopWindow menuPopWindow;
    /**
     * Stays null until the first successful load with a positive row count, and keeps its last
     * value when a later response has no rows.
     */
    private List<FileShareResponse.ResultBean.RescListBean> shareList;
    private List<FileRecordResponse.ResultBean.RescListBean> recordList;
    /**
     * Holds the selection from the last onItemClick; buildPlayUrl and onShareClicked read these,
     * so they must be set before the menu buttons are used.
     */
    private int resId = 0;
    private String fileName = "";

    /**
     * Returns an empty string rather than null when no login info exists, so the built URL then
     * carries "fsToken=-" followed by the id.
     */
    private String getLoginToken() {
        LoginInfo loginInfo = PlatformConfig.getInstance().getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getToken();
        }
        return "";
    }

    /**
     * Starts new requests, but ends the pull-to-refresh animation after a fixed 2000 ms delay
     * rather than when the responses arrive.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        loadTaskLists();
        refreshLayout.finishRefresh(2000);
    }

    private void onRecordListChanged() {
        boolean mode = shareReceivedMode;
        updateList(mode);
    }

    /**
     * Replaces recordList only when the result code is 1, the result is present and rowCount is
     * above zero; any other response leaves the previous list and the screen unchanged. The redraw
     * goes through MainThreadPoster and reads shareReceivedMode at that moment, so it refreshes
     * whichever mode is showing.
     */
    private void onRecordListLoaded(FileRecordResponse fileRecordResponse) throws Exception {
        if (fileRecordResponse.getResCode() == 1) {
            FileRecordResponse.ResultBean result = fileRecordResponse.getResult();
            if (result != null) {
                int rowCount = result.getRowCount();
                if (rowCount > 0) {
                    recordList = result.getRescList();
                    MainThreadPoster.post(() -> {
                        onRecordListChanged();
                    });
                }
            }
        }
    }

    private void onShareListChanged() {
        boolean mode = shareReceivedMode;
        updateList(mode);
    }

    /**
     * Applies the same acceptance rules as onRecordListLoaded, but to the shares-received list.
     */
    private void onShareListLoaded(FileShareResponse fileShareResponse) throws Exception {
        if (fileShareResponse.getResCode() == 1) {
            FileShareResponse.ResultBean result = fileShareResponse.getResult();
            if (result != null) {
                int rowCount = result.getRowCount();
                if (rowCount > 0) {
                    shareList = result.getRescList();
                    MainThreadPoster.post(() -> {
                        onShareListChanged();
                    });
                }
            }
        }
    }

    /**
     * Looks up the selected entry by both resId and fileName in the list for the current mode,
     * then lowercases its path before appending the token query. For example, path
     * "/Docs/Report.PDF" with token "abc" and resId 12 gives "/docs/report.pdf?fsToken=abc-12".
     */
    private String buildPlayUrl() {
        int rId;
        String fName;
        String result = null;
        if (shareReceivedMode) {
            Iterator<FileShareResponse.ResultBean.RescListBean> it = shareList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                FileShareResponse.ResultBean.RescListBean bean = it.next();
                rId = bean.getRescId();
                fName = bean.getRescTitle();
                if (rId == resId && fileName.equals(fName)) {
                    result = bean.getRescPath();
                    break;
                }
            }
        } else {
            Iterator<FileRecordResponse.ResultBean.RescListBean> it = recordList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                FileRecordResponse.ResultBean.RescListBean recordBean = it.next();
                rId = recordBean.getRescId();
                fName = recordBean.getRescTitle();
                if (rId == resId && fileName.equals(fName)) {
                    result = recordBean.getRescPath();
                    break;
                }
            }
        }
        String resultUrl = null;
        if (result != null) {
            resultUrl = result.toLowerCase();
        }
        return resultUrl + "?fsToken=" + getLoginToken() + "-" + resId;
    }

    /**
     * Rebuilds dataList from the cached list for the given mode, keeping only entries whose task
     * state equals 7. Each Item gets the resource id, a fixed 0, the title and the start time as a
     * decimal string. If the chosen list has not loaded yet, dataList is left empty.
     */
    private void fillList(boolean isShareReceived) {
        int idx, rId;
        String title;
        long startTime;
        dataList.clear();
        if (isShareReceived) {
            if (shareList == null) return;
            for (idx = 0; idx < shareList.size(); idx++) {
                FileShareResponse.ResultBean.RescListBean rescBean = shareList.get(idx);
                if (rescBean.getTaskState() == 7) {
                    rId = rescBean.getRescId();
                    title = rescBean.getRescTitle();
                    startTime = rescBean.getStartTime();
                    dataList.add(new FileShareRecyclerAdapter.Item(rId, 0, title, String.valueOf(startTime)));
                }
            }
        } else {
            if (recordList == null) {
                return;
            }
            for (idx = 0; idx < recordList.size(); idx++) {
                FileRecordResponse.ResultBean.RescListBean recordBean = recordList.get(idx);
                int taskState = recordBean.getTaskState();
                if (taskState == 7) {
                    rId = recordBean.getRescId();
                    title = recordBean.getRescTitle();
                    startTime = recordBean.getStartTime();
                    dataList.add(new FileShareRecyclerAdapter.Item(rId, 0, title, String.valueOf(startTime)));
                }
            }
        }
    }

    /**
     * Does nothing until NetApiManager has a base URL. Both requests run on the IO scheduler,
     * deliver on the main thread and may finish in either order; each handler touches only its own
     * list. Errors are printed and leave the cached lists as they were.
     */
    private void loadTaskLists() {
        String serverAddr = NetApiManager.getInstance().getBaseUrl();
        if (serverAddr == null) {
            return;
        }
        addDisposable(NetApiManager.getRecordTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileRecordResponse -> {
                    onRecordListLoaded(fileRecordResponse);
                }, Throwable::printStackTrace));
        addDisposable(NetApiManager.getShareTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileShareResponse -> {
                    onShareListLoaded(fileShareResponse);
                }, Throwable::printStackTrace));
    }

    /**
     * When no app can handle the URL, an error is logged and a toast is shown, and the exception
     * is not rethrown.
     */
    private void openUrl(String path) {
        try {
            Uri location = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW, location);
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils2.show(AppResources.StringRes2.not_found_app);
        }
    }

    private void updateList(boolean isShareReceived) {
        fillList(isShareReceived);
        adapter.setItems(dataList);
    }

    /**
     * Updates the header for the target mode, asks for fresh data and redraws at once from
     * whatever lists are already cached. Callers set shareReceivedMode only after this returns, so
     * the immediate redraw depends on the argument while the later network callbacks read the
     * field.
     */
    private void switchMode(boolean shareReceived) {
        backButton.setVisibility(shareReceived ? View.VISIBLE : View.GONE);
        shareReceivedButton.setVisibility(shareReceived ? View.GONE : View.VISIBLE);
        fileShareTitle.setText(getString(shareReceived ? AppResources.StringRes2.share_received : AppResources.StringRes2.share_recorded));
        loadTaskLists();
        updateList(shareReceived);
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(AppResources.LayoutRes2.fragment_file_share, null);
    }

    /**
     * The list must exist before the adapter is built on it; switchMode(false) then starts in the
     * recorded-task view.
     */
    @Override
    protected void initView(View rootView) {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        fileSharedRecycler.setLayoutManager(layoutManager);

        dataList = new ArrayList<>();

        adapter = new FileShareRecyclerAdapter(dataList, this);
        fileSharedRecycler.setAdapter(adapter);

        if (menuPopWindow == null) {
            menuPopWindow = new FileShareMenuPopWindow(getActivity(), this);
        }

        switchMode(false);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshData(refreshLayout);
        });
    }

    @Override
    protected void loadData() {
        loadTaskLists();
    }

    /**
     * The base class supplies the root view. initView, which already calls loadTaskLists through
     * switchMode, runs before loadData, and listeners are attached last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        loadData();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view; onItemClick rebuilds it when it is needed again.
        menuPopWindow = null;
    }

    /**
     * The base URL is refreshed first because loadTaskLists returns early when it is null.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            NetApiManager.getInstance().updateBaseUrl();
            loadTaskLists();
        }
    }

    /**
     * The share button is offered only for recorded tasks, and the id and title are stored for the
     * menu's callbacks.
     */
    @Override
    public void onItemClick(int resourceID, String taskName) {
        if (menuPopWindow == null) {
            menuPopWindow = new FileShareMenuPopWindow(getActivity(), this);
        }

        menuPopWindow.setShareVisible(!shareReceivedMode);
        menuPopWindow.showPopWindow();
        resId = resourceID;
        fileName = taskName;
    }

    @OnClick({R2.id.rl_share_received})
    void onShareReceivedClicked() {
        switchMode(true);
        shareReceivedMode = true;
    }

    @OnClick(R2.id.iv_folder_back)
    void onBackClicked() {
        switchMode(false);
        shareReceivedMode = false;
    }

    @Override
    public void onViewClicked() {
        String msg = buildPlayUrl();
        openUrl(msg);
    }

    @Override
    public void onShareClicked() {
        // Opens the web page at the configured file-share address. It then sets WebFileShare as
        // the target class in ActivityStackManager, with the selected resId and fileName as
        // parameters.
        String remoteUrl = ServerManager.getInstance().getAddress("MEETING_H5_FILE_SHARE_PAGE");
        Bundle bundle = new Bundle();
        bundle.putString("url", remoteUrl);
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityStackManager.getInstance().setTargetClass(WebFileShare.class);
        ActivityStackManager.getInstance().putParam("resId", resId);
        ActivityStackManager.getInstance().putParam("fileName", fileName);
        Log.d(TAG, "onShareClicked: " + remoteUrl);
    }
}
