/*
 * Fills the view fields of a ContactAdapter department row holder from its inflated row view, and
 * clears them again on unbind. The constructor keeps the holder and looks up each field by
 * resource id under source. Unbind nulls every field it set, so the holder stops referring to the
 * row's views.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ContactAdapter$ViewHolderAboutDepartment_ViewBinding implements Unbinder {
  private ContactAdapter.ViewHolderAboutDepartment target;

  @UiThread
  public ContactAdapter$ViewHolderAboutDepartment_ViewBinding(ContactAdapter.ViewHolderAboutDepartment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent under source
    // or the view is of another class. The department layout must therefore hold all five views.
    target.contactsDepartmentName = Utils.findRequiredViewAsType(source, R.id.contacts_department_name, "field 'contactsDepartmentName'", TextView.class);
    target.itemDepartment = Utils.findRequiredViewAsType(source, R.id.item_department, "field 'itemDepartment'", LinearLayout.class);
    target.addGroupView = Utils.findRequiredViewAsType(source, R.id.add_group_view, "field 'addGroupView'", CheckBox.class);
    target.departmentNumber = Utils.findRequiredViewAsType(source, R.id.department_number, "field 'departmentNumber'", TextView.class);
    target.tvDivide = Utils.findRequiredViewAsType(source, R.id.tv_divide, "field 'tvDivide'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ViewHolderAboutDepartment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsDepartmentName = null;
    target.itemDepartment = null;
    target.addGroupView = null;
    target.departmentNumber = null;
    target.tvDivide = null;
  }
}
