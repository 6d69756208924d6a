/*
 * Connects the name, member count, row layout, delete button, swipe menu and divider views of a
 * group row to its holder, and clears them all on unbind. The constructor must run on the UI
 * thread. Each lookup fails if the row layout lacks the id or holds a view of another type, so
 * item_group must contain all six views.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;

public class GroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupAdapter.ViewHolder target;

  @UiThread
  public GroupAdapter$ViewHolder_ViewBinding(GroupAdapter.ViewHolder target, View source) {
    this.target = target;

    target.groupNameTextView = Utils.findRequiredViewAsType(source, AppResources.id.group_name, "field 'groupNameTextView'", TextView.class);
    target.groupCountTextView = Utils.findRequiredViewAsType(source, AppResources.id.group_count, "field 'groupCountTextView'", TextView.class);
    target.llLatout = Utils.findRequiredViewAsType(source, AppResources.id.ll_layout, "field 'llLatout'", LinearLayout.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, AppResources.id.delete_button, "field 'deleteButton'", Button.class);
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, AppResources.id.swipe_menu_layout, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
    target.tvDivide = Utils.findRequiredViewAsType(source, AppResources.id.tv_divide, "field 'tvDivide'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAdapter.ViewHolder target = this.target;
    // Only the first unbind succeeds; it sets the target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupNameTextView = null;
    target.groupCountTextView = null;
    target.llLatout = null;
    target.deleteButton = null;
    target.swipeMenuLayout = null;
    target.tvDivide = null;
  }
}
