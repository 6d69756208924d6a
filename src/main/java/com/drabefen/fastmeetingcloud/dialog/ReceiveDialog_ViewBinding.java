/*
 * Connects the receive-video dialog's back button, its three radio buttons and their group to the
 * views with matching ids. With no source view given, it searches the dialog window's decor view,
 * so the layout must be set first. A view that is missing or of the wrong type makes the lookup
 * fail. unbind nulls all five fields and throws if called again.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ReceiveDialog_ViewBinding implements Unbinder {
  private ReceiveDialog target;

  @UiThread
  public ReceiveDialog_ViewBinding(ReceiveDialog target) {
    // getWindow() must be non-null here.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiveDialog_ViewBinding(ReceiveDialog target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.rbReceiveVideoWifiAndData = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_wifi_and_data, "field 'rbReceiveVideoWifiAndData'", RadioButton.class);
    target.rbReceiveVideoWifi = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_wifi, "field 'rbReceiveVideoWifi'", RadioButton.class);
    target.rbReceiveVideoNo = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_no, "field 'rbReceiveVideoNo'", RadioButton.class);
    target.rgReceiveVideo = Utils.findRequiredViewAsType(source, R.id.rg_receive_video, "field 'rgReceiveVideo'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiveDialog target = this.target;
    // A second unbind is refused rather than passed over.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.rbReceiveVideoWifiAndData = null;
    target.rbReceiveVideoWifi = null;
    target.rbReceiveVideoNo = null;
    target.rgReceiveVideo = null;
  }
}
