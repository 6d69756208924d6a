/*
 * Wires BottomToolBar's seven view fields to the views with matching ids in a source view, and
 * nulls them again on unbind. Each lookup is required, so a missing or wrongly typed view fails
 * while this object is being constructed rather than later as a null field.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class BottomToolBar_ViewBinding implements Unbinder {
  private BottomToolBar target;

  /**
   * Uses the toolbar itself as the source, so the views are looked up in its own inflated
   * children.
   */
  @UiThread
  public BottomToolBar_ViewBinding(BottomToolBar target) {
    this(target, target);
  }

  @UiThread
  public BottomToolBar_ViewBinding(BottomToolBar target, View source) {
    this.target = target;

    target.speechTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio, "field 'speechTextView'", TextView.class);
    target.videoTextView = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'videoTextView'", TextView.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_preview_container, "field 'videoContainer'", RelativeLayout.class);
    target.shareTextView = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'shareTextView'", TextView.class);
    target.usersTextView = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'usersTextView'", TextView.class);
    target.chatTextView = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'chatTextView'", TextView.class);
    target.moreTextView = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'moreTextView'", TextView.class);
  }

  /**
   * Clears the stored target and all seven fields; a second call throws IllegalStateException
   * because the target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    BottomToolBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speechTextView = null;
    target.videoTextView = null;
    target.videoContainer = null;
    target.shareTextView = null;
    target.usersTextView = null;
    target.chatTextView = null;
    target.moreTextView = null;
  }
}
