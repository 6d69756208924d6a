/*
 * Binds ShareVncSendFragment's stop button and container to views found in the inflated layout,
 * and releases those references when unbound.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ShareVncSendFragment_ViewBinding implements Unbinder {
  private ShareVncSendFragment target;

  @UiThread
  public ShareVncSendFragment_ViewBinding(ShareVncSendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has the wrong type.
    target.vncStopButton = Utils.findRequiredViewAsType(source, R.id.tv_vnc_stop_share, "field 'vncStopButton'", Button.class);
    target.containerLl = Utils.findRequiredViewAsType(source, R.id.container_ll, "field 'containerLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareVncSendFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vncStopButton = null;
    target.containerLl = null;
  }
}
