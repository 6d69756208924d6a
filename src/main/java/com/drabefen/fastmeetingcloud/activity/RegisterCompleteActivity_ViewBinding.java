/*
 * Assigns RegisterCompleteActivity's three text views and its try-out button by ID, and clears
 * them on unbind. Lookups search the activity's decor view unless a root view is given, and a
 * missing or mistyped view makes the binding fail. unbind sets target to null first, so a second
 * call throws instead of clearing the fields twice.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class RegisterCompleteActivity_ViewBinding implements Unbinder {
    private RegisterCompleteActivity target;

    @UiThread
    public RegisterCompleteActivity_ViewBinding(RegisterCompleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterCompleteActivity_ViewBinding(RegisterCompleteActivity target, View source) {
        this.target = target;

        // Every view is required; an ID missing from the layout throws at bind time rather than
        // leaving a null field.
        target.tvProductName = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_product_name, "field 'tvProductName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_time, "field 'tvTime'", TextView.class);
        target.tvMaxUserCount = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_max_user_count, "field 'tvMaxUserCount'", TextView.class);
        target.btnTryout = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_tryout, "field 'btnTryout'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterCompleteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProductName = null;
        target.tvTime = null;
        target.tvMaxUserCount = null;
        target.btnTryout = null;
    }
}
