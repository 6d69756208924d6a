package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.VariableLayout;

/**
 * Binds the single video layout of a VariableVideoFragment to its field.
 */
public class VariableVideoFragment_ViewBinding implements Unbinder {
  private VariableVideoFragment target;

  @UiThread
  public VariableVideoFragment_ViewBinding(VariableVideoFragment target, View source) {
    this.target = target;

    // A missing view or wrong type fails immediately instead of leaving the field null.
    target.meetingVideoLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.meeting_video_layout, "field 'meetingVideoLayout'", VariableLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VariableVideoFragment target = this.target;
    // Unbinding twice throws; each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meetingVideoLayout = null;
  }
}
