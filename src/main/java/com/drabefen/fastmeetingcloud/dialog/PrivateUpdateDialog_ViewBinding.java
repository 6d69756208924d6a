/*
 * Connects the update dialog's four view fields to the views with ids tv_1, tv_2, btn_1 and btn_2.
 * With no source view given, it searches the dialog window's decor view, so the content must be
 * set first. A view that is missing or of the wrong type makes the lookup fail. unbind nulls the
 * fields and throws if called a second time.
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

public class PrivateUpdateDialog_ViewBinding implements Unbinder {
  private PrivateUpdateDialog target;

  @UiThread
  public PrivateUpdateDialog_ViewBinding(PrivateUpdateDialog target) {
    // getWindow() must be non-null here.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateUpdateDialog_ViewBinding(PrivateUpdateDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tvDesc'", TextView.class);
    target.btnUpdateLater = Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btnUpdateLater'", Button.class);
    target.btnUpdateNow = Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btnUpdateNow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateUpdateDialog target = this.target;
    // A second unbind is refused rather than passed over.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.btnUpdateLater = null;
    target.btnUpdateNow = null;
  }
}
