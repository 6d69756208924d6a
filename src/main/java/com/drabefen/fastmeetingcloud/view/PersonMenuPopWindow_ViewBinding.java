/*
 * Binds four views of a PersonMenuPopWindow's inflated layout to that popup's fields and click
 * handlers, and undoes the binding on request. The constructor looks up each view by id in the
 * source view and casts it to RelativeLayout or Button. It stores the view both on the target and
 * in a field here, then attaches a debounced listener that forwards clicks to the target. unbind
 * uses those fields to detach the listeners later, and it may succeed only once.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.drabefen.fastmeetingcloud.AppResources;

public class PersonMenuPopWindow_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind detects a second
     * call.
     */
    private PersonMenuPopWindow target;
    /**
     * Kept only so unbind can remove this view's listener; the same holds for the three view
     * fields below.
     */
    private View popBackgroundView;
    private View personCancelView;
    private View changePersonInfoView;
    private View cancellationRegisterView;

    @UiThread
    public PersonMenuPopWindow_ViewBinding(final PersonMenuPopWindow target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from source, and its error names the field
        // and method from this description string, so a layout missing this view cannot be bound.
        View view = Utils.findRequiredView(source, AppResources.IdRes.popBackground, "field 'popBackground' and method 'onBackGroundClick'");
        // castView also checks the view's type: popBackground must be a RelativeLayout, while the
        // other three views must be Buttons.
        target.popBackground = Utils.castView(view, AppResources.IdRes.popBackground, "field 'popBackground'", RelativeLayout.class);
        this.popBackgroundView = view;
        // Clicks go through DebouncingOnClickListener, so rapid repeated taps do not each reach the
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                // Unlike the three Button handlers, onBackGroundClick takes no argument, so the
                // clicked view is dropped here.
                target.onBackGroundClick();
            }
        });
        View view2 = Utils.findRequiredView(source, AppResources.IdRes.changePersonInfo, "field 'changePersonInfo' and method 'onChangeInfoClick'");
        target.changePersonInfo = Utils.castView(view2, AppResources.IdRes.changePersonInfo, "field 'changePersonInfo'", Button.class);
        this.changePersonInfoView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onChangeInfoClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, AppResources.IdRes.personCancel, "field 'personCancel' and method 'onCancelClick'");
        target.personCancel = Utils.castView(view3, AppResources.IdRes.personCancel, "field 'personCancel'", Button.class);
        this.personCancelView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, AppResources.IdRes.cancellationRegister, "field 'cancellationRegister' and method 'onCancelRegisterClick'");
        target.cancellationRegister = Utils.castView(view4, AppResources.IdRes.cancellationRegister, "field 'cancellationRegister'", Button.class);
        this.cancellationRegisterView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onCancelRegisterClick(v);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Copied to a local because the field is nulled before the target's fields are cleared
        // through it.
        PersonMenuPopWindow target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing the target's view fields and then every listener leaves neither the popup nor
        // the views referring to each other through this binding.
        target.popBackground = null;
        target.changePersonInfo = null;
        target.personCancel = null;
        target.cancellationRegister = null;
        this.popBackgroundView.setOnClickListener(null);
        this.popBackgroundView = null;
        this.changePersonInfoView.setOnClickListener(null);
        this.changePersonInfoView = null;
        this.personCancelView.setOnClickListener(null);
        this.personCancelView = null;
        this.cancellationRegisterView.setOnClickListener(null);
        this.cancellationRegisterView = null;
    }
}
