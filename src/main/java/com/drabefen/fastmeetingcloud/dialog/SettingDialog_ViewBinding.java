/*
 * Assigns SettingDialog's toolbar and settings layout from a root view and nulls both on unbind. A
 * missing or wrongly typed view makes binding throw.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingSettingLayout;

public class SettingDialog_ViewBinding implements Unbinder {
  private SettingDialog target;

  @UiThread
  public SettingDialog_ViewBinding(SettingDialog target) {
    // Uses the dialog window's decor view as the search root, so the layout must already be set on
    // the dialog.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingDialog_ViewBinding(SettingDialog target, View source) {
    this.target = target;

    target.settingToolbar = Utils.findRequiredViewAsType(source, AppResources.IdRes.setting_toolbar, "field 'settingToolbar'", BackToolBar.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.setting_layout, "field 'settingLayout'", MeetingSettingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDialog target = this.target;
    // Nulling target first makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingToolbar = null;
    target.settingLayout = null;
  }
}
