/*
 * Binds the single guideRelativeLayout view of MeetingGuidePopWindow from the inflated layout and
 * clears it on unbind, which may be called only once.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class MeetingGuidePopWindow_ViewBinding implements Unbinder {
  private MeetingGuidePopWindow target;

  @UiThread
  public MeetingGuidePopWindow_ViewBinding(MeetingGuidePopWindow target, View source) {
    this.target = target;

    // The lookup is required: a missing id, or a view that is not a RelativeLayout, fails here
    // with an error naming the field.
    target.guideRelativeLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.guide_relative_layout, "field 'guideRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingGuidePopWindow target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideRelativeLayout = null;
  }
}
