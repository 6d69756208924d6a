/*
 * Assigns and clears the message, cancel and confirm view fields of a SureDialog. Without an
 * explicit source it searches the dialog window's decor view, and each lookup throws if its id is
 * missing or the view has another type. unbind nulls all three fields and throws
 * IllegalStateException when the bindings were already cleared.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class SureDialog_ViewBinding implements Unbinder {
  private SureDialog target;

  @UiThread
  public SureDialog_ViewBinding(SureDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SureDialog_ViewBinding(SureDialog target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SureDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.btnCancel = null;
    target.btnSure = null;
  }
}
