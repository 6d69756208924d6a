/*
 * Fills the count text field of a ContactAdapter footer holder from its row view, and nulls it
 * again on unbind, throwing if unbind runs a second time.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ContactAdapter$ViewHolerAboutAllNum_ViewBinding implements Unbinder {
  private ContactAdapter.ViewHolerAboutAllNum target;

  @UiThread
  public ContactAdapter$ViewHolerAboutAllNum_ViewBinding(ContactAdapter.ViewHolerAboutAllNum target,
      View source) {
    this.target = target;

    // Throws an exception naming allNum if the id is absent under source or the view is not a
    // TextView.
    target.allNum = Utils.findRequiredViewAsType(source, R.id.all_num, "field 'allNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ViewHolerAboutAllNum target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allNum = null;
  }
}
