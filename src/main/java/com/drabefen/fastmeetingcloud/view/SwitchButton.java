package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The on/off switch of the settings screens: a checkable switch that reports its state changes. */
public class SwitchButton extends Switch {

    /**
     * Only Switch's constructors, kept so the view can be made in code and inflated from layouts.
     */
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
