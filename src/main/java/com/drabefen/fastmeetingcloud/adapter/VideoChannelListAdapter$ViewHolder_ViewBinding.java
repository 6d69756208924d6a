/*
 * Sets the camera icon and title fields of a VideoChannelListAdapter.ViewHolder from the row view
 * by id, and nulls them in unbind. A second unbind throws because the target is already cleared.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class VideoChannelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoChannelListAdapter.ViewHolder target;

  @UiThread
  public VideoChannelListAdapter$ViewHolder_ViewBinding(VideoChannelListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming the field, if iv_camera or tv_title is missing or holds another view type.
    target.cameraImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_camera, "field 'cameraImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoChannelListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraImageView = null;
    target.titleTextView = null;
  }
}
