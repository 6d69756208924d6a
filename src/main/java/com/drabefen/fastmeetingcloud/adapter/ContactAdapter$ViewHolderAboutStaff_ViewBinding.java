/*
 * Fills the view fields of a ContactAdapter user row holder from its inflated row view, and clears
 * them again on unbind. The constructor keeps the holder and looks up each of the six fields by
 * resource id under source. Unbind nulls the same six fields, so the holder stops referring to the
 * row's views.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ContactAdapter$ViewHolderAboutStaff_ViewBinding implements Unbinder {
  private ContactAdapter.ViewHolderAboutStaff target;

  @UiThread
  public ContactAdapter$ViewHolderAboutStaff_ViewBinding(ContactAdapter.ViewHolderAboutStaff target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent under
    // source or the view has another class. The user row layout must therefore hold every view
    // listed here.
    target.contactsStaffName = Utils.findRequiredViewAsType(source, R.id.contacts_staff_name, "field 'contactsStaffName'", TextView.class);
    target.contactsStaffStatus = Utils.findRequiredViewAsType(source, R.id.contacts_staff_status, "field 'contactsStaffStatus'", TextView.class);
    target.contactsMycollectionIcon = Utils.findRequiredViewAsType(source, R.id.contacts_mycollection_icon, "field 'contactsMycollectionIcon'", ImageView.class);
    target.itemStaff = Utils.findRequiredViewAsType(source, R.id.item_staff, "field 'itemStaff'", LinearLayout.class);
    target.addUserView = Utils.findRequiredViewAsType(source, R.id.add_user_view, "field 'addUserView'", CheckBox.class);
    target.tvDivide = Utils.findRequiredViewAsType(source, R.id.tv_divide, "field 'tvDivide'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ViewHolderAboutStaff target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsStaffName = null;
    target.contactsStaffStatus = null;
    target.contactsMycollectionIcon = null;
    target.itemStaff = null;
    target.addUserView = null;
    target.tvDivide = null;
  }
}
