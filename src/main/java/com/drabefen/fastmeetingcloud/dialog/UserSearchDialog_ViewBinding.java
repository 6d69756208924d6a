/*
 * Binds five views of a UserSearchDialog by resource id into the dialog's fields and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view, while the
 * two-argument one takes any root view. Utils.findRequiredViewAsType throws when a view is missing
 * or has another type, and the quoted field name appears in that message. The layout therefore has
 * to contain all five ids.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class UserSearchDialog_ViewBinding implements Unbinder {
    private UserSearchDialog target;

    @UiThread
    public UserSearchDialog_ViewBinding(UserSearchDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserSearchDialog_ViewBinding(UserSearchDialog target, View source) {
        this.target = target;

        target.backImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_back, "field 'backImageView'", ImageView.class);
        target.searchKeywordEditText = Utils.findRequiredViewAsType(source, AppResource.IdRes.et_search_keyword, "field 'searchKeywordEditText'", EditText.class);
        target.searchImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_search, "field 'searchImageView'", ImageView.class);
        target.userListView = Utils.findRequiredViewAsType(source, AppResource.IdRes.lv_user, "field 'userListView'", ListView.class);
        target.navToolbar = Utils.findRequiredViewAsType(source, AppResource.IdRes.rl_nav_toolbar, "field 'navToolbar'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field nulled before the views are cleared, so a
        // second unbind finds null and throws rather than running again.
        UserSearchDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImageView = null;
        target.searchKeywordEditText = null;
        target.searchImageView = null;
        target.userListView = null;
        target.navToolbar = null;
    }
}
