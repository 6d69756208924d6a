/*
 * Connects FileShareFragment's fields to views in the inflated layout. It routes taps on the
 * shares-received row and the back icon to the fragment's handlers through debouncing listeners.
 * The constructor must run on the UI thread before the fragment touches these fields. unbind
 * undoes every assignment, removes both listeners and may be called only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FileShareFragment_ViewBinding implements Unbinder {
    private FileShareFragment target;

    /**
     * Kept so unbind can remove the click listeners from exactly the views that received them.
     */
    private View shareReceivedView;
    private View backView;

    @UiThread
    public FileShareFragment_ViewBinding(final FileShareFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from the layout, with the quoted field
        // name in the message, so a layout mismatch fails at bind time.
        target.fileSharedRecycler = Utils.findRequiredViewAsType(source, AppResources.IdRes.rv_file_shared, "field 'fileSharedRecycler'", RecyclerView.class);
        View view = Utils.findRequiredView(source, AppResources.IdRes.rl_share_received, "field 'shareReceivedButton' and method 'onShareReceivedClicked'");
        target.shareReceivedButton = Utils.castView(view, AppResources.IdRes.rl_share_received, "field 'shareReceivedButton'", RelativeLayout.class);
        shareReceivedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareReceivedClicked();
            }
        });
        view = Utils.findRequiredView(source, AppResources.IdRes.iv_folder_back, "field 'backButton' and method 'onBackClicked'");
        target.backButton = Utils.castView(view, AppResources.IdRes.iv_folder_back, "field 'backButton'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        target.fileShareTitle = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_file_shared_title, "field 'fileShareTitle'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.file_share_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileShareFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fileSharedRecycler = null;
        target.shareReceivedButton = null;
        target.backButton = null;
        target.fileShareTitle = null;
        target.refreshLayout = null;

        shareReceivedView.setOnClickListener(null);
        shareReceivedView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
