/*
 * Connects the scroll-style, fixed-style and close buttons of a PopWindowScrollStyle's layout to
 * onScrollClick, onFixClick and onCloseClick through debounced listeners, and detaches them in
 * unbind. The three views are kept only in this object's fields; the popup itself gets no view
 * fields.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.drabefen.fastmeetingcloud.AppResources;

public class PopWindowScrollStyle_ViewBinding implements Unbinder {
    private PopWindowScrollStyle target;
    private View closeView;
    private View fixStyleView;
    private View scrollStyleView;

    @UiThread
    public PopWindowScrollStyle_ViewBinding(final PopWindowScrollStyle target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from source, so the layout must contain all
        // three buttons for binding to succeed.
        View view = Utils.findRequiredView(source, AppResources.IdRes.scrollStyleButton, "method 'onScrollClick'");
        this.scrollStyleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onScrollClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, AppResources.IdRes.fixStyleButton, "method 'onFixClick'");
        this.fixStyleView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onFixClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, AppResources.IdRes.closeButton, "method 'onCloseClick'");
        this.closeView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onCloseClick(v);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran; a second call throws rather than touching the
        // nulled view fields.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.scrollStyleView.setOnClickListener(null);
        this.scrollStyleView = null;
        this.fixStyleView.setOnClickListener(null);
        this.fixStyleView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
