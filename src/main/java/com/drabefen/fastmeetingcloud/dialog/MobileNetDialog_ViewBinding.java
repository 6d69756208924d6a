/*
 * Fills and clears the three view fields of MobileNetDialog by resource id. The one-argument
 * constructor searches the dialog's decor view, and the two-argument one searches any given root.
 * unbind nulls the fields and may run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResource;

public class MobileNetDialog_ViewBinding implements Unbinder {
    private MobileNetDialog target;

    @UiThread
    public MobileNetDialog_ViewBinding(MobileNetDialog target) {
        // Requires the dialog's window to exist; the decor view is the root of every view added by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MobileNetDialog_ViewBinding(MobileNetDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout lacking one of these ids fails here rather than later with a null field.
        target.noTipCheckBox = Utils.findRequiredViewAsType(source, AppResource.IdRes.no_tip_check_box, "field 'noTipCheckBox'", CheckBox.class);
        target.continueTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_mobile_continue, "field 'continueTextView'", TextView.class);
        target.exitTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_mobile_exit, "field 'exitTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileNetDialog target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.noTipCheckBox = null;
        target.continueTextView = null;
        target.exitTextView = null;
    }
}
