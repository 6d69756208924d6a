package com.drabefen.fastmeetingcloud.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources.IdRes;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

/**
 * The type About activity view binding.
 *
 */

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Instantiates a new About activity view binding.
     *
     * @param target the target
     */
    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Binds against the window decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Instantiates a new About activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        // Each lookup fails with the field name in the message when the view id is missing or of
        // another type.
        target.toolBar = Utils.findRequiredViewAsType(source, IdRes.tool_bar, "field 'toolBar'", BackToolBar.class);
        target.aboutLayout = Utils.findRequiredViewAsType(source, IdRes.about_layout, "field 'aboutLayout'", AboutLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.aboutLayout = null;
    }
}
