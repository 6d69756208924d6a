/*
 * Fills CallSettingDialog's view fields by looking up each id under a source view and casting the
 * result to the field's type. unbind() sets those fields back to null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class CallSettingDialog_ViewBinding implements Unbinder {
  private CallSettingDialog target;

  @UiThread
  public CallSettingDialog_ViewBinding(CallSettingDialog target) {
    // Uses the dialog window's decor view as the search root, so the content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallSettingDialog_ViewBinding(CallSettingDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or its view has another type. The quoted
    // field name appears in that error.
    target.backImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_back, "field 'backImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_title, "field 'titleTextView'", TextView.class);
    target.callSettingSwitch = Utils.findRequiredViewAsType(source, AppResources.IdRes.checkbox_call_setting, "field 'callSettingSwitch'", CheckBox.class);
    target.callSeetingRoot = Utils.findRequiredViewAsType(source, AppResources.IdRes.call_setting_root, "field 'callSeetingRoot'", LinearLayout.class);
    target.rlCallSettingSwitch = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_call_setting_switch, "field 'rlCallSettingSwitch'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallSettingDialog target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds the dialog.
    this.target = null;

    target.backImageView = null;
    target.titleTextView = null;
    target.callSettingSwitch = null;
    target.callSeetingRoot = null;
    target.rlCallSettingSwitch = null;
  }
}
