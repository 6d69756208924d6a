/*
 * Links InstantConfFragment's view fields to the views in an inflated layout and releases them
 * again. The constructor looks up each view by id in the source view and assigns it straight to
 * the fragment's package-visible fields. unbind clears those fields and the stored target, so the
 * binder works for a single bind and unbind.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class InstantConfFragment_ViewBinding implements Unbinder {

    /**
     * Holds the bound fragment. It is null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    private InstantConfFragment target;

    @UiThread
    public InstantConfFragment_ViewBinding(InstantConfFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type. The
        // quoted field name goes into that error message.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.instant_conf_swipe, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, AppResources.IdRes.instant_conf_recycler, "field 'recyclerView'", RecyclerView.class);
        target.headView = Utils.findRequiredViewAsType(source, AppResources.IdRes.refresh_head_view, "field 'headView'", ClassicsHeader.class);
        target.footerView = Utils.findRequiredViewAsType(source, AppResources.IdRes.default_footer_view, "field 'footerView'", ClassicsFooter.class);
        // Bound as a plain View, so no type check is made.
        target.emptyView = Utils.findRequiredView(source, AppResources.IdRes.cl_empty_view, "field 'emptyView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        // Keeps a local copy, then clears the field so a second unbind call hits the exception
        // above.
        InstantConfFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view tree.
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.headView = null;
        target.footerView = null;
        target.emptyView = null;
    }
}
