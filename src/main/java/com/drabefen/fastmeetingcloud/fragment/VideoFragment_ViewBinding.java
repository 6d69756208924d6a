/*
 * Binds the fragment's big video FrameLayout and its two fill views from the inflated layout, and
 * nulls all three on unbind; a second unbind throws.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  @UiThread
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.bigVideoLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.big_video_layout, "field 'bigVideoLayout'", FrameLayout.class);
    // The fill views are plain View fields, so they are looked up without a type check; a missing
    // id still throws.
    target.bottomFillView = Utils.findRequiredView(source, AppResources.IdRes.bottom_fill_view, "field 'bottomFillView'");
    target.endFillView = Utils.findRequiredView(source, AppResources.IdRes.end_fill_view, "field 'endFillView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bigVideoLayout = null;
    target.bottomFillView = null;
    target.endFillView = null;
  }
}
