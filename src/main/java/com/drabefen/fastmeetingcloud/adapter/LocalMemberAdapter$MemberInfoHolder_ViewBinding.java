/*
 * Binds the four view fields of a LocalMemberAdapter.MemberInfoHolder by looking each one up by id
 * in the given item view, and clears them again in unbind. The constructor has to run before the
 * holder reads any of those fields. unbind works once only, because a second call finds no target
 * and throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class LocalMemberAdapter$MemberInfoHolder_ViewBinding implements Unbinder {
  private LocalMemberAdapter.MemberInfoHolder target;

  @UiThread
  public LocalMemberAdapter$MemberInfoHolder_ViewBinding(LocalMemberAdapter.MemberInfoHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, with the field name in the message, if the id is missing from the row or
    // the view there has another type, so the item layout must contain all four views.
    target.cbAddUser = Utils.findRequiredViewAsType(source, AppResource.IdRes.cb_add_user, "field 'cbAddUser'", CheckBox.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.rlContactsInfoItem = Utils.findRequiredViewAsType(source, AppResource.IdRes.rl_contacts_info_item, "field 'rlContactsInfoItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMemberAdapter.MemberInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAddUser = null;
    target.tvUserName = null;
    target.tvUserPhone = null;
    target.rlContactsInfoItem = null;
  }
}
