/*
 * Fills CamerasMenuDialog's seven view fields, the front, back, close and video-toggle labels plus
 * their containers. Each id is looked up under a source view and cast to the field's type.
 * unbind() sets all seven fields back to null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class CamerasMenuDialog_ViewBinding implements Unbinder {
  private CamerasMenuDialog target;

  @UiThread
  public CamerasMenuDialog_ViewBinding(CamerasMenuDialog target) {
    // Searches from the dialog window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CamerasMenuDialog_ViewBinding(CamerasMenuDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or its view is of another type. The quoted field
    // name identifies which field failed.
    target.frontTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_front_camera, "field 'frontTextView'", TextView.class);
    target.backTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_back_camera, "field 'backTextView'", TextView.class);
    target.backCameraContainer = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_back_camera, "field 'backCameraContainer'", LinearLayout.class);
    target.closeTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_close_camera, "field 'closeTextView'", TextView.class);
    target.closeCameraContainer = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_close_camera, "field 'closeCameraContainer'", LinearLayout.class);
    target.disableVideoTextview = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_disable_video, "field 'disableVideoTextview'", TextView.class);
    target.disableVideoContainer = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_disable_video, "field 'disableVideoContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CamerasMenuDialog target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the dialog's views be released even while the dialog object lives
    // on.
    target.frontTextView = null;
    target.backTextView = null;
    target.backCameraContainer = null;
    target.closeTextView = null;
    target.closeCameraContainer = null;
    target.disableVideoTextview = null;
    target.disableVideoContainer = null;
  }
}
