/*
 * Finds the seven views of SettingFragment's layout by id, assigns them to its bound fields and
 * clears those fields again on unbind.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from source or the
    // view has another type. The fragment layout must therefore hold all seven views, including
    // the settings layout as a RoomListSettingLayout.
    target.btnExit = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_exit, "field 'btnExit'", Button.class);
    target.personView = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_person_info, "field 'personView'", LinearLayout.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_nickname, "field 'nicknameTv'", TextView.class);
    target.userCornetTv = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_user_cornet, "field 'userCornetTv'", TextView.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_settings, "field 'settingLayout'", RoomListSettingLayout.class);
    target.personButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_drawer_person_img, "field 'personButton'", ImageView.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_cv_name_image, "field 'tvNameTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // Calling unbind a second time throws, so SettingFragment.onDestroyView must not run unbind
    // twice on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the fragment is no longer held
    // after this call.
    this.target = null;

    target.btnExit = null;
    target.personView = null;
    target.nicknameTv = null;
    target.userCornetTv = null;
    target.settingLayout = null;
    target.personButton = null;
    target.tvNameTitle = null;
  }
}
