/*
 * Binds and releases the one name text view of a contact row holder: the constructor finds the
 * view in the row and stores it on the holder, and unbind clears it.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ContactViewUserAdapter$ContactViewUser_ViewBinding implements Unbinder {
  private ContactViewUserAdapter.ContactViewUser target;

  @UiThread
  public ContactViewUserAdapter$ContactViewUser_ViewBinding(ContactViewUserAdapter.ContactViewUser target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, AppResources.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactViewUserAdapter.ContactViewUser target = this.target;
    // unbind may run only once; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
