/*
 * Connects the pen info dialog's toolbar, name, address, battery and "more" views to the views
 * with matching ids. With no source view given, it searches the dialog window's decor view, so the
 * layout must be set first. A view that is missing or of the wrong type makes the lookup fail.
 * unbind nulls all five fields and throws if called again.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.BatteryView;

public class RobotInfoDialog_ViewBinding implements Unbinder {
  private RobotInfoDialog target;

  @UiThread
  public RobotInfoDialog_ViewBinding(RobotInfoDialog target) {
    // getWindow() must be non-null here.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotInfoDialog_ViewBinding(RobotInfoDialog target, View source) {
    this.target = target;

    target.penToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_pen, "field 'penToolbar'", BackToolBar.class);
    target.infoRobotName = Utils.findRequiredViewAsType(source, R.id.robot_info_name, "field 'infoRobotName'", TextView.class);
    target.infoRobotAddress = Utils.findRequiredViewAsType(source, R.id.robot_info_address, "field 'infoRobotAddress'", TextView.class);
    target.infoRobotBattery = Utils.findRequiredViewAsType(source, R.id.robot_info_battery, "field 'infoRobotBattery'", BatteryView.class);
    target.robotInfoMore = Utils.findRequiredViewAsType(source, R.id.robot_info_more, "field 'robotInfoMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotInfoDialog target = this.target;
    // A second unbind is refused rather than passed over.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.penToolbar = null;
    target.infoRobotName = null;
    target.infoRobotAddress = null;
    target.infoRobotBattery = null;
    target.robotInfoMore = null;
  }
}
