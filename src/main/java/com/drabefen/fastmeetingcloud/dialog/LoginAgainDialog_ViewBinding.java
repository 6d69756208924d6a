/*
 * Assigns LoginAgainDialog's loading text and image fields from views found by id under a root
 * view, and clears both on unbind, which throws if called a second time.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class LoginAgainDialog_ViewBinding implements Unbinder {
    private LoginAgainDialog target;

    @UiThread
    public LoginAgainDialog_ViewBinding(LoginAgainDialog target) {
        // The decor view is the root, so the window must already hold the dialog's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginAgainDialog_ViewBinding(LoginAgainDialog target, View source) {
        this.target = target;

        // Fails with an exception naming the field if tv_loading is missing or is not a TextView.
        target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'loadingTextView'", TextView.class);
        target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.am_imageView, "field 'loadingImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginAgainDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.loadingTextView = null;
        target.loadingImageView = null;
    }
}
