/*
 * Fills the two entry layouts and the line view of a ContactAdapter head holder from its row view,
 * and nulls them on unbind. The same holder serves both head types, so both layouts must contain
 * all three ids.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ContactAdapter$ViewHolerHead_ViewBinding implements Unbinder {
  private ContactAdapter.ViewHolerHead target;

  @UiThread
  public ContactAdapter$ViewHolerHead_ViewBinding(ContactAdapter.ViewHolerHead target, View source) {
    this.target = target;

    // Each lookup throws an exception naming its field when the id is absent under source or the
    // view has another class.
    target.llMyCollection = Utils.findRequiredViewAsType(source, R.id.ll_my_collection, "field 'llMyCollection'", LinearLayout.class);
    target.llMyGroup = Utils.findRequiredViewAsType(source, R.id.ll_my_group, "field 'llMyGroup'", LinearLayout.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ViewHolerHead target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMyCollection = null;
    target.llMyGroup = null;
    target.tvLine = null;
  }
}
