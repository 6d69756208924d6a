/*
 * Binds the six view fields of MyGroupDialog to views found by resource id and clears them again.
 * The one-argument constructor searches the dialog's decor view, and the two-argument one searches
 * any root. Each lookup must find a view of the declared type, and unbind can run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResource;

public class MyGroupDialog_ViewBinding implements Unbinder {
    private MyGroupDialog target;

    @UiThread
    public MyGroupDialog_ViewBinding(MyGroupDialog target) {
        // Needs the dialog window; the decor view holds everything setContentView added.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyGroupDialog_ViewBinding(MyGroupDialog target, View source) {
        this.target = target;

        // A missing id or a view of another class throws here, with the field name in the
        // exception message.
        target.ivBack = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_back, "field 'ivBack'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_title_name, "field 'titleTextView'", TextView.class);
        target.createImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_add_post, "field 'createImageView'", ImageView.class);
        // bt_create must be a Button and group_list must be a ListView in the layout.
        target.createButton = Utils.findRequiredViewAsType(source, AppResource.IdRes.bt_create, "field 'createButton'", Button.class);
        target.emptyView = Utils.findRequiredViewAsType(source, AppResource.IdRes.group_empty_view, "field 'emptyView'", LinearLayout.class);
        target.groupList = Utils.findRequiredViewAsType(source, AppResource.IdRes.group_list, "field 'groupList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyGroupDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any second unbind throw at the check above.
        this.target = null;

        // After this, MyGroupDialog code that touches these fields throws NullPointerException.
        target.ivBack = null;
        target.titleTextView = null;
        target.createImageView = null;
        target.createButton = null;
        target.emptyView = null;
        target.groupList = null;
    }
}
