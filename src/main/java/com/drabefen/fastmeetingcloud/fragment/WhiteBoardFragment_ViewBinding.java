/*
 * Binds the whiteboard fragment's six view fields to views found by id in the inflated layout, and
 * clears them again on unbind. Each lookup is required and type-checked, so a missing id or a
 * wrong view type fails at binding time with the field named in the message.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class WhiteBoardFragment_ViewBinding implements Unbinder {
  private WhiteBoardFragment target;

  @UiThread
  public WhiteBoardFragment_ViewBinding(WhiteBoardFragment target, View source) {
    // Keeps the fragment so unbind can clear the same fields.
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_wb_title, "field 'titleTextView'", TextView.class);
    target.whiteBoardLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_white_board, "field 'whiteBoardLinearLayout'", LinearLayout.class);
    target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_obstacle_landscape, "field 'obstacleLandscapeImageView'", ImageView.class);
    target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_obstacle_portrait, "field 'obstaclePortraitImageView'", ImageView.class);
    target.btnSaveWb = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_save_wb, "field 'btnSaveWb'", ImageView.class);
    target.rootLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_root, "field 'rootLinearLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteBoardFragment target = this.target;
    // A second unbind throws because the first one nulled the target. After unbind, the fragment's
    // null checks on these fields take their early-return or retry paths.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.whiteBoardLinearLayout = null;
    target.obstacleLandscapeImageView = null;
    target.obstaclePortraitImageView = null;
    target.btnSaveWb = null;
    target.rootLinearLayout = null;
  }
}
