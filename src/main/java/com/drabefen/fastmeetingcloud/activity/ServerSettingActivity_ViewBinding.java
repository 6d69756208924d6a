/*
 * Binds ServerSettingActivity's view fields by looking each id up under a root view and casting it
 * to the field's type, and clears them on unbind. The one-argument constructor uses the window's
 * decor view as root, so the content layout must already be set. Each lookup is required: a
 * missing view or one of another type fails at construction instead of leaving a null field.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.EditTextClear;

public class ServerSettingActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which marks the binding as cleared.
     */
    private ServerSettingActivity target;

    @UiThread
    public ServerSettingActivity_ViewBinding(ServerSettingActivity target) {
        // The decor view is the whole window's root, so ids anywhere in the content layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServerSettingActivity_ViewBinding(ServerSettingActivity target, View source) {
        // The quoted text after each id names the field and appears only in the error raised when
        // that view is missing or has the wrong type.
        this.target = target;
        target.backImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_back, "field 'backImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_title, "field 'titleTextView'", TextView.class);
        target.serverSettingSwitch = Utils.findRequiredViewAsType(source, AppResource.IdRes.switch_server_setting, "field 'serverSettingSwitch'", CheckBox.class);
        target.serverAddressEditText = Utils.findRequiredViewAsType(source, AppResource.IdRes.et_server_address, "field 'serverAddressEditText'", EditTextClear.class);
        target.serverPortEditText = Utils.findRequiredViewAsType(source, AppResource.IdRes.et_server_port, "field 'serverPortEditText'", EditTextClear.class);
        target.serverInputContainer = Utils.findRequiredViewAsType(source, AppResource.IdRes.rl_server_input, "field 'serverInputContainer'", RelativeLayout.class);
        target.spinnerImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.iv_server_list, "field 'spinnerImageView'", ImageView.class);
        target.serverAddressLayout = Utils.findRequiredViewAsType(source, AppResource.IdRes.ll_server_address, "field 'serverAddressLayout'", LinearLayout.class);
        target.serverPortLayout = Utils.findRequiredViewAsType(source, AppResource.IdRes.ll_server_port, "field 'serverPortLayout'", LinearLayout.class);
        target.rightOneCall = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_right_one_call, "field 'rightOneCall'", TextView.class);
        target.rlServerSettingSwitch = Utils.findRequiredViewAsType(source, AppResource.IdRes.rl_server_setting_switch, "field 'rlServerSettingSwitch'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServerSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views, so the null check above catches any repeated unbind.
        this.target = null;

        // Dropping these references lets the activity's views be released even if the binder
        // outlives them.
        target.backImageView = null;
        target.titleTextView = null;
        target.serverSettingSwitch = null;
        target.serverAddressEditText = null;
        target.serverPortEditText = null;
        target.serverInputContainer = null;
        target.spinnerImageView = null;
        target.serverAddressLayout = null;
        target.serverPortLayout = null;
        target.rightOneCall = null;
        target.rlServerSettingSwitch = null;
    }
}
