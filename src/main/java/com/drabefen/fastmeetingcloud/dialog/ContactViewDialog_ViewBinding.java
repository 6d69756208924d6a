/*
 * Fills the eleven view fields of ContactViewDialog from a root view and clears them on unbind.
 * The one-argument constructor searches the dialog window's decor view, so the content view has to
 * be set before it runs. ButterKnife's findRequiredViewAsType fails when an id is missing or its
 * view has another type, and names the field in the message. unbind works once and then throws.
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

public class ContactViewDialog_ViewBinding implements Unbinder {
  private ContactViewDialog target;

  @UiThread
  public ContactViewDialog_ViewBinding(ContactViewDialog target) {
    // Uses the decor view as root so the whole dialog layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactViewDialog_ViewBinding(ContactViewDialog target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, AppResources.IdRes.searchView, "field 'searchView'", TextView.class);
    // Because target is typed as ContactViewDialog, this assigns the contacts list declared in
    // that class. The base class's selected-users list, filled in initViews through super, is not
    // touched.
    target.recyclerView = Utils.findRequiredViewAsType(source, AppResources.IdRes.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, AppResources.IdRes.emptyView, "field 'emptyView'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.backImageview = Utils.findRequiredViewAsType(source, AppResources.IdRes.backImageview, "field 'backImageview'", ImageView.class);
    target.closeImageview = Utils.findRequiredViewAsType(source, AppResources.IdRes.closeImageview, "field 'closeImageview'", ImageView.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, AppResources.IdRes.titleTextview, "field 'titleTextview'", TextView.class);
    // llUserData, tvTag and tvLimit are required like the others, so the layout must provide them
    // even though the dialog's shown methods do not use them.
    target.llUserData = Utils.findRequiredViewAsType(source, AppResources.IdRes.llUserData, "field 'llUserData'", LinearLayout.class);
    target.tvTag = Utils.findRequiredViewAsType(source, AppResources.IdRes.tvTag, "field 'tvTag'", TextView.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, AppResources.IdRes.tvLimit, "field 'tvLimit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactViewDialog target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.backImageview = null;
    target.closeImageview = null;
    target.titleTextview = null;
    target.llUserData = null;
    target.tvTag = null;
    target.tvLimit = null;
  }
}
