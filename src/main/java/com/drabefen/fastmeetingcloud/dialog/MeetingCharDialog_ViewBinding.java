/*
 * Connects MeetingCharDialog to its layout: plain fields are assigned from views found by id, and
 * each clickable view gets a listener that calls one of the dialog's handlers. The three radio
 * buttons share onRadioButtonClick and pass the clicked view, while the style, color, send-to,
 * finish and back views each call a handler that takes no view. unbind may be called at most once;
 * it clears the dialog's fields first and then detaches every listener set here.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.FontResizeView;

/**
 * Binds MeetingCharDialog's views and routes clicks through DebouncingOnClickListener. It keeps each
 * clickable view so unbind can detach its listener.
 */
public class MeetingCharDialog_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind; the listeners reach the dialog through the
     * constructor's target parameter, not through this field.
     */
    private MeetingCharDialog target;

    /**
     * Each clickable view is kept here because unbind clears the dialog's fields first, and the
     * back view has no dialog field at all.
     */
    private View topRadioView;
    private View middleRadioView;
    private View bottomRadioView;
    private View showStyleView;
    private View colorSelectView;
    private View sendToView;
    private View finishView;
    private View backView;

    @UiThread
    public MeetingCharDialog_ViewBinding(MeetingCharDialog target) {
        // The search root is the window's decor view, so the dialog's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetingCharDialog_ViewBinding(MeetingCharDialog target, View source) {
        this.target = target;

        target.meetingCharEdit = Utils.findRequiredViewAsType(source, R.id.meetingCharEdit, "field 'meetingCharEdit'", EditText.class);
        // findRequiredView followed by castView, rather than findRequiredViewAsType, keeps the
        // untyped view for its listener; the description names both the field and the method for
        // the error message when the id is missing.
        View topButton = Utils.findRequiredView(source, R.id.radioButtonTop, "field 'radioButtonTop' and method 'onRadioButtonClick'");
        target.radioButtonTop = Utils.castView(topButton, R.id.radioButtonTop, "field 'radioButtonTop'", RadioButton.class);
        topRadioView = topButton;
        // DebouncingOnClickListener drops a further click that arrives before the current one has
        // been handled, so a quick double tap runs the handler once.
        topButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                // Passing the clicked view lets the dialog tell the three radio buttons apart by
                // id.
                target.onRadioButtonClick(source);
            }
        });
        View middleButton = Utils.findRequiredView(source, R.id.radioButtonMiddle, "field 'radioButtonMiddle' and method 'onRadioButtonClick'");
        target.radioButtonMiddle = Utils.castView(middleButton, R.id.radioButtonMiddle, "field 'radioButtonMiddle'", RadioButton.class);
        middleRadioView = middleButton;
        middleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onRadioButtonClick(source);
            }
        });
        View bottomButton = Utils.findRequiredView(source, R.id.radioButtonBottom, "field 'radioButtonBottom' and method 'onRadioButtonClick'");
        target.radioButtonBottom = Utils.castView(bottomButton, R.id.radioButtonBottom, "field 'radioButtonBottom'", RadioButton.class);
        bottomRadioView = bottomButton;
        bottomButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onRadioButtonClick(source);
            }
        });
        // The style, color and send-to rows are RelativeLayouts used as click targets.
        View showStyleButton = Utils.findRequiredView(source, R.id.meetingCharShowStyle, "field 'meetingCharShowStyle' and method 'onShowStylePopWindow'");
        target.meetingCharShowStyle = Utils.castView(showStyleButton, R.id.meetingCharShowStyle, "field 'meetingCharShowStyle'", RelativeLayout.class);
        showStyleView = showStyleButton;
        showStyleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onShowStylePopWindow();
            }
        });
        View colorSelectButton = Utils.findRequiredView(source, R.id.meetingCharTextColor, "field 'meetingCharTextColor' and method 'onColorSelectPopWindow'");
        target.meetingCharTextColor = Utils.castView(colorSelectButton, R.id.meetingCharTextColor, "field 'meetingCharTextColor'", RelativeLayout.class);
        colorSelectView = colorSelectButton;
        colorSelectButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onColorSelectPopWindow();
            }
        });
        View sendToButton = Utils.findRequiredView(source, R.id.meetingCharSendTo, "field 'meetingCharSendTo' and method 'onSendToUserClick'");
        target.meetingCharSendTo = Utils.castView(sendToButton, R.id.meetingCharSendTo, "field 'meetingCharSendTo'", RelativeLayout.class);
        sendToView = sendToButton;
        sendToButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onSendToUserClick();
            }
        });
        // Display-only views get no listener, so they are absent from unbind's detach list.
        target.meetingCharColorShow = Utils.findRequiredViewAsType(source, R.id.meetingCharColorShow, "field 'meetingCharColorShow'", ImageView.class);
        target.textSizeView = Utils.findRequiredViewAsType(source, R.id.textSizeView, "field 'textSizeView'", TextView.class);
        target.textViewStyleShow = Utils.findRequiredViewAsType(source, R.id.textViewStyleShow, "field 'textViewStyleShow'", TextView.class);
        target.sizeSlider = Utils.findRequiredViewAsType(source, R.id.sizeSlider, "field 'sizeSlider'", FontResizeView.class);
        // The finish view is bound as a TextView, and its click both relabels it and submits
        // through onButtonFinish.
        View finishButton = Utils.findRequiredView(source, R.id.meetingCharFinish, "field 'meetingCharFinish' and method 'onButtonFinish'");
        target.meetingCharFinish = Utils.castView(finishButton, R.id.meetingCharFinish, "field 'meetingCharFinish'", TextView.class);
        finishView = finishButton;
        finishButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onButtonFinish();
            }
        });
        // Only a method is bound to backImageView, so no dialog field is set and backView is the
        // sole reference used to detach it.
        View backButton = Utils.findRequiredView(source, R.id.backImageView, "method 'backButtonClick'");
        backView = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.backButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetingCharDialog target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.meetingCharEdit = null;
        target.radioButtonTop = null;
        target.radioButtonMiddle = null;
        target.radioButtonBottom = null;
        target.meetingCharShowStyle = null;
        target.meetingCharTextColor = null;
        target.meetingCharSendTo = null;
        target.meetingCharColorShow = null;
        target.textSizeView = null;
        target.textViewStyleShow = null;
        target.sizeSlider = null;
        target.meetingCharFinish = null;

        // Detaching the listeners drops the anonymous classes' hold on the dialog through the
        // captured target.
        topRadioView.setOnClickListener(null);
        topRadioView = null;
        middleRadioView.setOnClickListener(null);
        middleRadioView = null;
        bottomRadioView.setOnClickListener(null);
        bottomRadioView = null;
        showStyleView.setOnClickListener(null);
        showStyleView = null;
        colorSelectView.setOnClickListener(null);
        colorSelectView = null;
        sendToView.setOnClickListener(null);
        sendToView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
