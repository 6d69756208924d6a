/*
 * Finds the four views of ShareScreenFragment's layout by id, assigns them to its bound fields and
 * clears those fields again on unbind.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ShareScreenFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  private ShareScreenFragment target;

  @UiThread
  public ShareScreenFragment_ViewBinding(ShareScreenFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so both the phone and the tablet layouts need all four views.
    target.shareScreenLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_share_screen, "field 'shareScreenLayout'", RelativeLayout.class);
    target.defaultBackgroundImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_default_background, "field 'defaultBackgroundImageView'", ImageView.class);
    target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_obstacle_landscape, "field 'obstacleLandscapeImageView'", ImageView.class);
    target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_obstacle_portrait, "field 'obstaclePortraitImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareScreenFragment target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareScreenLayout = null;
    target.defaultBackgroundImageView = null;
    target.obstacleLandscapeImageView = null;
    target.obstaclePortraitImageView = null;
  }
}
