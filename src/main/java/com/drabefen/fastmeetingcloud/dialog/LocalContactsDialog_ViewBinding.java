/*
 * Finds the back button, search view, member list and pull-to-refresh layout of
 * LocalContactsDialog under a root view and stores them in the dialog's fields; unbind clears them
 * again and may run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class LocalContactsDialog_ViewBinding implements Unbinder {
    private LocalContactsDialog target;

    @UiThread
    public LocalContactsDialog_ViewBinding(LocalContactsDialog target) {
        // The root is the dialog window's decor view, so the window and its content must exist
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocalContactsDialog_ViewBinding(LocalContactsDialog target, View source) {
        this.target = target;

        // Throws with the quoted field name in its message when the id is absent under source or
        // the view has another type.
        target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", Button.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.localMemberView = Utils.findRequiredViewAsType(source, R.id.localMemberView, "field 'localMemberView'", RecyclerView.class);
        target.contactsListRefreshLayout = Utils.findRequiredViewAsType(source, R.id.contactsListRefreshLayout, "field 'contactsListRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalContactsDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes a second call fail at the check above.
        this.target = null;

        target.backButton = null;
        target.searchView = null;
        target.localMemberView = null;
        target.contactsListRefreshLayout = null;
    }
}
