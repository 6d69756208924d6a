/*
 * Binds SettingActivity's toolbar and settings layout under a root view, by default the window's
 * decor view, as required views of the given types, and nulls them on unbind. A missing or
 * mistyped view fails at construction.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.JoinMeetingSettingLayout;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;
        target.toolBar = Utils.findRequiredViewAsType(source, AppResource.IdRes.back_toolbar, "field 'toolBar'", BackToolBar.class);
        target.settingLayout = Utils.findRequiredViewAsType(source, AppResource.IdRes.join_meeting_setting, "field 'settingLayout'", JoinMeetingSettingLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind hits the null check and throws
        // IllegalStateException.
        this.target = null;

        target.toolBar = null;
        target.settingLayout = null;
    }
}
