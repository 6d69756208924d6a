/*
 * Fills ContactDialog's six view fields, the search button, both back buttons, the department
 * name, the empty view and the list. Each id is looked up under a source view and cast to the
 * field's type. unbind() sets those fields back to null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ContactDialog_ViewBinding implements Unbinder {
  private ContactDialog target;

  @UiThread
  public ContactDialog_ViewBinding(ContactDialog target) {
    // Searches from the dialog window's decor view, which needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactDialog_ViewBinding(ContactDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or its view is of another type, naming the quoted
    // field.
    target.searchBtn = Utils.findRequiredViewAsType(source, AppResources.IdRes.search_btn, "field 'searchBtn'", ImageView.class);
    target.ivContactBack = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_contact_back, "field 'ivContactBack'", ImageView.class);
    target.departmentName = Utils.findRequiredViewAsType(source, AppResources.IdRes.departmentName, "field 'departmentName'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, AppResources.IdRes.emptyView, "field 'emptyView'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, AppResources.IdRes.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDialog target = this.target;
    // A second unbind throws, since target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops this binding's hold on the dialog's views.
    target.searchBtn = null;
    target.ivContactBack = null;
    target.departmentName = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.ivBack = null;
  }
}
