/*
 * Binds the fullVideoLayout field to the big_video_layout view of the full-screen fragment's
 * layout and clears it on unbind; unbinding twice throws an IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class VideoFullScreenFragment_ViewBinding implements Unbinder {
  private VideoFullScreenFragment target;

  @UiThread
  public VideoFullScreenFragment_ViewBinding(VideoFullScreenFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view is not a FrameLayout.
    target.fullVideoLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.big_video_layout, "field 'fullVideoLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFullScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullVideoLayout = null;
  }
}
