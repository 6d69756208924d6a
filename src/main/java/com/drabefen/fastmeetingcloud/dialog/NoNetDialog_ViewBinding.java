/*
 * Assigns NoNetDialog's two button fields from its views by resource id and clears them on unbind.
 * Both ids must resolve to Buttons, and unbind may run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResource;

public class NoNetDialog_ViewBinding implements Unbinder {
    private NoNetDialog target;

    @UiThread
    public NoNetDialog_ViewBinding(NoNetDialog target) {
        // Searching the decor view finds the buttons only after setContentView has run, which for
        // this dialog happens in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoNetDialog_ViewBinding(NoNetDialog target, View source) {
        this.target = target;

        // A missing id or a view that is not a Button throws here.
        target.btnCancel = Utils.findRequiredViewAsType(source, AppResource.IdRes.btn_cancel_cs, "field 'btnCancel'", Button.class);
        target.btnCheckNet = Utils.findRequiredViewAsType(source, AppResource.IdRes.btn_net_cs, "field 'btnCheckNet'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoNetDialog target = this.target;
        // A repeated unbind throws because target was nulled the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnCancel = null;
        target.btnCheckNet = null;
    }
}
