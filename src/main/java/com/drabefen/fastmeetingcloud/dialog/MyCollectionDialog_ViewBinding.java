/*
 * Assigns and clears the four view fields of MyCollectionDialog by resource id, searching either
 * the dialog's decor view or a given root. Each lookup must find a view of the declared type.
 * unbind may run once; afterwards the fields are null and code that touches them throws
 * NullPointerException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResource;

public class MyCollectionDialog_ViewBinding implements Unbinder {
    private MyCollectionDialog target;

    @UiThread
    public MyCollectionDialog_ViewBinding(MyCollectionDialog target) {
        // Needs the window to exist; the decor view is the root of everything setContentView
        // added.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCollectionDialog_ViewBinding(MyCollectionDialog target, View source) {
        this.target = target;

        // iv_back and bt_contact_cancel must both be ImageViews in the layout;
        // findRequiredViewAsType throws on a missing id or a wrong class.
        target.ivBack = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_back, "field 'ivBack'", ImageView.class);
        target.contactCancelBtn = Utils.findRequiredViewAsType(source, AppResource.IdRes.bt_contact_cancel, "field 'contactCancelBtn'", ImageView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, AppResource.IdRes.collection_empty_view, "field 'emptyView'", LinearLayout.class);
        target.collectionMemberView = Utils.findRequiredViewAsType(source, AppResource.IdRes.collection_members, "field 'collectionMemberView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCollectionDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a repeated unbind hit the check above and throw.
        this.target = null;

        target.ivBack = null;
        target.contactCancelBtn = null;
        target.emptyView = null;
        target.collectionMemberView = null;
    }
}
