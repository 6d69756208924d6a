/*
 * Fills the four view fields of a RobotPenAdapter.PageItem by id lookup in the row view and clears
 * them in unbind. The rotateAnimation field is left untouched. A second unbind throws because the
 * target is already null.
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

public class RobotPenAdapter$PageItem_ViewBinding implements Unbinder {
  private RobotPenAdapter.PageItem target;

  @UiThread
  public RobotPenAdapter$PageItem_ViewBinding(RobotPenAdapter.PageItem target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent from the row or has another view
    // type, so these fields are not null once construction returns.
    target.deviceName = Utils.findRequiredViewAsType(source, AppResource.IdRes.device_name, "field 'deviceName'", TextView.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, AppResource.IdRes.device_address, "field 'deviceAddress'", TextView.class);
    target.connectedTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.connected_textView, "field 'connectedTextView'", TextView.class);
    target.connectingView = Utils.findRequiredViewAsType(source, AppResource.IdRes.connecting, "field 'connectingView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotPenAdapter.PageItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceAddress = null;
    target.connectedTextView = null;
    target.connectingView = null;
  }
}
