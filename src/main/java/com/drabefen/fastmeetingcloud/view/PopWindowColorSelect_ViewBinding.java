/*
 * Wires the close button and eight color buttons of a PopWindowColorSelect's layout to that
 * popup's click handlers, and removes those listeners on unbind. Each view is looked up by id in
 * the source view and kept in a field so unbind can detach it later. None is assigned to a field
 * of the popup, since only methods are bound. Every click goes through a debounced listener: the
 * close button calls onCloseClick, and all color buttons call onColorClick, which tells them apart
 * by view id.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.drabefen.fastmeetingcloud.AppResources;

public class PopWindowColorSelect_ViewBinding implements Unbinder {
    /**
     * Set once by the constructor; unbind nulls it and throws if it is already null, so a binding
     * can be released only once.
     */
    private PopWindowColorSelect target;
    private View closeView;
    /**
     * colorView1 to colorView8 hold colorButton1 to colorButton8 in order, matching chatColor1 to
     * chatColor8 in onColorClick.
     */
    private View colorView1;
    private View colorView2;
    private View colorView3;
    private View colorView4;
    private View colorView5;
    private View colorView6;
    private View colorView7;
    private View colorView8;

    @UiThread
    public PopWindowColorSelect_ViewBinding(final PopWindowColorSelect target, View source) {
        this.target = target;
        // findRequiredView throws if closeButton is missing from source; the description string
        // names the bound method in that error.
        View view = Utils.findRequiredView(source, AppResources.IdRes.closeButton, "method 'onCloseClick'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                // onCloseClick just calls dismiss, which plays the closing animation before the
                // window goes away after 100 ms.
                target.onCloseClick(v);
            }
        });
        // From here on, each color button is bound the same way; only the id changes, and
        // onColorClick maps that id to the matching chat color.
        View view2 = Utils.findRequiredView(source, AppResources.IdRes.colorButton1, "method 'onColorClick'");
        this.colorView1 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                // A click here reaches onColorClick with this view, whose id, colorButton1,
                // selects chatColor1.
                target.onColorClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, AppResources.IdRes.colorButton2, "method 'onColorClick'");
        this.colorView2 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onColorClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, AppResources.IdRes.colorButton3, "method 'onColorClick'");
        this.colorView3 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onColorClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, AppResources.IdRes.colorButton4, "method 'onColorClick'");
        this.colorView4 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onColorClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, AppResources.IdRes.colorButton5, "method 'onColorClick'");
        this.colorView5 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onColorClick(v);
            }
        });
        View view7 = Utils.findRequiredView(source, AppResources.IdRes.colorButton6, "method 'onColorClick'");
        this.colorView6 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onColorClick(v);
            }
        });
        View view8 = Utils.findRequiredView(source, AppResources.IdRes.colorButton7, "method 'onColorClick'");
        this.colorView7 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onColorClick(v);
            }
        });
        // The last color button, colorButton8, selects chatColor8 in onColorClick.
        View view9 = Utils.findRequiredView(source, AppResources.IdRes.colorButton8, "method 'onColorClick'");
        this.colorView8 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onColorClick(v);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Checking the target first makes a second unbind fail fast instead of calling
        // setOnClickListener on view fields that are already null.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Removing each listener stops later clicks from reaching a popup whose binding has been
        // released.
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.colorView1.setOnClickListener(null);
        this.colorView1 = null;
        this.colorView2.setOnClickListener(null);
        this.colorView2 = null;
        this.colorView3.setOnClickListener(null);
        this.colorView3 = null;
        this.colorView4.setOnClickListener(null);
        this.colorView4 = null;
        this.colorView5.setOnClickListener(null);
        this.colorView5 = null;
        this.colorView6.setOnClickListener(null);
        this.colorView6 = null;
        this.colorView7.setOnClickListener(null);
        this.colorView7 = null;
        this.colorView8.setOnClickListener(null);
        this.colorView8 = null;
    }
}
