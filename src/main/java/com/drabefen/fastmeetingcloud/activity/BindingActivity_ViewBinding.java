/*
 * Binds the five views of the account binding screen to a BindingActivity's fields by resource id.
 * Each lookup throws an exception naming the field if its view is missing or of another type.
 * unbind nulls those fields and may run only once. No listeners are set here, since
 * BindingActivity attaches its own in initViews.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources.IdRes;
import butterknife.internal.Utils;

public class BindingActivity_ViewBinding implements Unbinder {
    private BindingActivity target;

    /**
     * Instantiates a new Binding activity view binding.
     *
     * @param target the target
     */
    @UiThread
    public BindingActivity_ViewBinding(BindingActivity target) {
        // The decor view root requires the activity's content view to be set first.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Instantiates a new Binding activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public BindingActivity_ViewBinding(BindingActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, IdRes.btn_back, "field 'btnBack'", Button.class);
        target.edtUsername = Utils.findRequiredViewAsType(source, IdRes.edt_username, "field 'edtUsername'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, IdRes.edt_password, "field 'edtPassword'", EditText.class);
        target.btnBinding = Utils.findRequiredViewAsType(source, IdRes.btn_binding, "field 'btnBinding'", Button.class);
        target.btnForget = Utils.findRequiredViewAsType(source, IdRes.btn_forget, "field 'btnForget'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindingActivity target = this.target;
        // A second call throws because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.edtUsername = null;
        target.edtPassword = null;
        target.btnBinding = null;
        target.btnForget = null;
    }
}
