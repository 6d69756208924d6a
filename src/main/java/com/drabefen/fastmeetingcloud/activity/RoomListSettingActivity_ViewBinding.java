/*
 * Binds the settings screen's back button, exit button and settings layout by id, either from the
 * window's decor view or from a given source view, and clears them in unbind. Each lookup throws
 * if the id is missing or the view is not the expected class, and a second unbind throws because
 * the target has already been cleared.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

public class RoomListSettingActivity_ViewBinding implements Unbinder {
  private RoomListSettingActivity target;

  @UiThread
  public RoomListSettingActivity_ViewBinding(RoomListSettingActivity target) {
    // The decor view contains the content layout, so the layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomListSettingActivity_ViewBinding(RoomListSettingActivity target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_back, "field 'btnBack'", Button.class);
    target.btnExit = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_exit, "field 'btnExit'", Button.class);
    // This field requires the custom RoomListSettingLayout class, not just any View, or the lookup
    // fails.
    target.settingLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.setting_layout, "field 'settingLayout'", RoomListSettingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnExit = null;
    target.settingLayout = null;
  }
}
