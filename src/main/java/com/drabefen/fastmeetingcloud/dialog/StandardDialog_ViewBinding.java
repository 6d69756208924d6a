/*
 * Fills and clears the three view fields of a StandardDialog. The one-argument constructor looks
 * the views up in the dialog window's decor view. unbind nulls the fields and throws
 * IllegalStateException if it is called a second time.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class StandardDialog_ViewBinding implements Unbinder {
    private StandardDialog target;

    @UiThread
    public StandardDialog_ViewBinding(StandardDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StandardDialog_ViewBinding(StandardDialog target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing from the
        // source or the view has another type.
        target.msgTextView = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msgTextView'", TextView.class);
        target.leftButton = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'leftButton'", Button.class);
        target.rightButton = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'rightButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StandardDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgTextView = null;
        target.leftButton = null;
        target.rightButton = null;
    }
}
