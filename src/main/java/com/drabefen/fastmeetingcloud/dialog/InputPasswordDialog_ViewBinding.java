/*
 * Binds an InputPasswordDialog's password field, cancel button, OK button and title view by id,
 * and sets them to null on unbind. The lookups search the given view, so they succeed only after a
 * layout with all four ids is in the dialog's window. A missing id or a view of the wrong type
 * throws IllegalStateException naming the field.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class InputPasswordDialog_ViewBinding implements Unbinder {
  private InputPasswordDialog target;

  @UiThread
  public InputPasswordDialog_ViewBinding(InputPasswordDialog target) {
    // The one-argument form searches the decor view of the dialog's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputPasswordDialog_ViewBinding(InputPasswordDialog target, View source) {
    this.target = target;

    target.edtTxtPassword = Utils.findRequiredViewAsType(source, AppResource.IdRes.edt_txt_password, "field 'edtTxtPassword'",
            EditText.class);
    target.banCancel = Utils.findRequiredViewAsType(source, AppResource.IdRes.ban_cancel, "field 'banCancel'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, AppResource.IdRes.btn_ok, "field 'btnOK'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPasswordDialog target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtTxtPassword = null;
    target.banCancel = null;
    target.btnOK = null;
    target.tvTitle = null;
  }
}
