/*
 * Binds RobotPenDialog's eight view fields by resource id and nulls them on unbind. The
 * one-argument constructor looks them up in the dialog window's decor view; two layouts are
 * fetched as plain View, the rest are checked against their declared class, and a missing view
 * fails with an error naming the field.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class RobotPenDialog_ViewBinding implements Unbinder {
    /**
     * Holds the bound dialog until unbind; null afterwards marks the bindings as cleared.
     */
    private RobotPenDialog dialog;

    @UiThread
    public RobotPenDialog_ViewBinding(RobotPenDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RobotPenDialog_ViewBinding(RobotPenDialog target, View source) {
        this.dialog = target;

        target.penToolbar = Utils.findRequiredViewAsType(source, AppResources.id.pen_toolbar, "field 'penToolbar'", BackToolBar.class);
        target.penListView = Utils.findRequiredViewAsType(source, AppResources.id.pen_list_view, "field 'penListView'", ListView.class);
        // These two fields are typed View, so only presence is checked, not class.
        target.robotListLayout = Utils.findRequiredView(source, AppResources.id.robot_list_layout, "field 'robotListLayout'");
        target.noRobotLayout = Utils.findRequiredView(source, AppResources.id.no_robot_layout, "field 'noRobotLayout'");
        target.robotScanningView = Utils.findRequiredViewAsType(source, AppResources.id.robot_scanning_view, "field 'robotScanningView'", ImageView.class);
        target.robotSwipeLayout = Utils.findRequiredViewAsType(source, AppResources.id.robot_swipe_layout, "field 'robotSwipeLayout'", SwipeRefreshLayout.class);
        target.robotRefreshBtn = Utils.findRequiredViewAsType(source, AppResources.id.robot_refresh_btn, "field 'robotRefreshBtn'", Button.class);
        target.scanningRelativilayout = Utils.findRequiredViewAsType(source, AppResources.id.scanning_relativilayout, "field 'scanningRelativilayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RobotPenDialog target = dialog;
        // A second unbind throws rather than repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        dialog = null;

        // Every field set in the constructor is nulled here; adding a binding means touching both
        // lists.
        target.penToolbar = null;
        target.penListView = null;
        target.robotListLayout = null;
        target.noRobotLayout = null;
        target.robotScanningView = null;
        target.robotSwipeLayout = null;
        target.robotRefreshBtn = null;
        target.scanningRelativilayout = null;
    }
}
