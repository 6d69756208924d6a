/*
 * Connects the fragment's view fields to the views in the inflated layout: the constructor looks
 * up each id under source and assigns it with a type check, and unbind sets the same fields back
 * to null. A binding holds its target until unbind, which must be called at most once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class MarkWhiteBoardFragment_ViewBinding implements Unbinder {
    private MarkWhiteBoardFragment target;

    @UiThread
    public MarkWhiteBoardFragment_ViewBinding(MarkWhiteBoardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if an id is missing from source or has the wrong
        // view type, so a layout change shows up when binding, not later.
        target.blackRadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.blackRadioButton, "field 'blackRadioButton'", RadioButton.class);
        target.grayRadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.grayRadioButton, "field 'grayRadioButton'", RadioButton.class);
        target.blueRadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.blueRadioButton, "field 'blueRadioButton'", RadioButton.class);
        target.blue2RadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.blue2RadioButton, "field 'blue2RadioButton'", RadioButton.class);
        target.greenRadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.greenRadioButton, "field 'greenRadioButton'", RadioButton.class);
        target.yellowRadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.yellowRadioButton, "field 'yellowRadioButton'", RadioButton.class);
        target.orangeRadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.orangeRadioButton, "field 'orangeRadioButton'", RadioButton.class);
        target.redRadioButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.redRadioButton, "field 'redRadioButton'", RadioButton.class);
        target.pencilCheckBox = Utils.findRequiredViewAsType(source, AppResources.IdRes.pencilCheckBox, "field 'pencilCheckBox'", CheckBox.class);
        target.eraserCheckBox = Utils.findRequiredViewAsType(source, AppResources.IdRes.eraserCheckBox, "field 'eraserCheckBox'", CheckBox.class);
        target.completeButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.completeButton, "field 'completeButton'", TextView.class);
        target.whiteBoardLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.whiteBoardLinearLayout, "field 'whiteBoardLinearLayout'", LinearLayout.class);
        target.colorLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.colorLinearLayout, "field 'colorLinearLayout'", LinearLayout.class);
        target.operationLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.operationLinearLayout, "field 'operationLinearLayout'", LinearLayout.class);
        target.firstColorRowLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.firstColorRowLinearLayout, "field 'firstColorRowLinearLayout'", LinearLayout.class);
        target.secondColorRowLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.secondColorRowLinearLayout, "field 'secondColorRowLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkWhiteBoardFragment target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is cleared on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears exactly the sixteen view fields the constructor set.
        target.blackRadioButton = null;
        target.grayRadioButton = null;
        target.blueRadioButton = null;
        target.blue2RadioButton = null;
        target.greenRadioButton = null;
        target.yellowRadioButton = null;
        target.orangeRadioButton = null;
        target.redRadioButton = null;
        target.pencilCheckBox = null;
        target.eraserCheckBox = null;
        target.completeButton = null;
        target.whiteBoardLinearLayout = null;
        target.colorLinearLayout = null;
        target.operationLinearLayout = null;
        target.firstColorRowLinearLayout = null;
        target.secondColorRowLinearLayout = null;
    }
}
