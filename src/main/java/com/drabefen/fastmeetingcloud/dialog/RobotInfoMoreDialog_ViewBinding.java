/*
 * Binds RobotInfoMoreDialog's view fields by resource id and clears them again on unbind. The
 * one-argument constructor searches the dialog window's decor view; each lookup is checked against
 * the field's class and fails with an error naming the field if the view is missing or of the
 * wrong type.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class RobotInfoMoreDialog_ViewBinding implements Unbinder {
    /**
     * Non-null between binding and unbind; cleared first in unbind so a second call is detected.
     */
    private RobotInfoMoreDialog dialog;

    @UiThread
    public RobotInfoMoreDialog_ViewBinding(RobotInfoMoreDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RobotInfoMoreDialog_ViewBinding(RobotInfoMoreDialog target, View source) {
        this.dialog = target;

        // The seven lookups here match the seven fields nulled in unbind; a new bound field needs
        // a line in both places.
        target.layoutRobotMore = Utils.findRequiredViewAsType(source, AppResources.id.layout_robot_more, "field 'layoutRobotMore'", LinearLayout.class);
        target.layoutRobotRename = Utils.findRequiredViewAsType(source, AppResources.id.layout_robot_rename, "field 'layoutRobotRename'", RelativeLayout.class);
        target.ivRobotEditName = Utils.findRequiredViewAsType(source, AppResources.id.iv_robot_edit_name, "field 'ivRobotEditName'", TextView.class);
        target.tvRobotDisconnect = Utils.findRequiredViewAsType(source, AppResources.id.tv_robot_disconnect, "field 'tvRobotDisconnect'", TextView.class);
        target.editRobotRename = Utils.findRequiredViewAsType(source, AppResources.id.edit_robot_rename, "field 'editRobotRename'", EditText.class);
        target.tvRobotRenameOk = Utils.findRequiredViewAsType(source, AppResources.id.tv_robot_rename_ok, "field 'tvRobotRenameOk'", TextView.class);
        target.tvRobotRenameCancel = Utils.findRequiredViewAsType(source, AppResources.id.tv_robot_rename_cancel, "field 'tvRobotRenameCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RobotInfoMoreDialog target = dialog;
        // Calling unbind twice throws here instead of silently repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        dialog = null;

        // Releases the view references so the dialog no longer holds the old view tree.
        target.layoutRobotMore = null;
        target.layoutRobotRename = null;
        target.ivRobotEditName = null;
        target.tvRobotDisconnect = null;
        target.editRobotRename = null;
        target.tvRobotRenameOk = null;
        target.tvRobotRenameCancel = null;
    }
}
