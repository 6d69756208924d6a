/*
 * Binds ToolbarController's three view fields. The constructor looks up each view in the source
 * view by an AppResource id, and unbind sets the fields back to null.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class ToolbarController_ViewBinding implements Unbinder {
    private ToolbarController target;

    @UiThread
    public ToolbarController_ViewBinding(ToolbarController target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has the wrong type, and the
        // quoted field name goes into that error message.
        target.meetingTitleTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.meetingTitle, "field 'meetingTitleTextView'", TextView.class);
        target.meetingExitTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.meetingExit, "field 'meetingExitTextView'", ImageButton.class);
        target.volumeImageButton = Utils.findRequiredViewAsType(source, AppResource.IdRes.volumeButton, "field 'volumeImageButton'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolbarController target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so this binding holds no reference to the
        // controller afterwards.
        this.target = null;

        target.meetingTitleTextView = null;
        target.meetingExitTextView = null;
        target.volumeImageButton = null;
    }
}
