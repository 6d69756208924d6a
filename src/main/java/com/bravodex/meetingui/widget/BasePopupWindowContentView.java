/*
 * A FrameLayout base for popup pages that holds the link object given by
 * setPopupWindowCorrelationListener. It routes dismiss, back and builder lookups through that link
 * until recycle clears it. Subclasses override the two empty orientation hooks.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;
import com.bravodex.meetingui.utils.PopupWindowBuilder;

/**
 * A page shown by PopupWindowBuilder; it reaches the popup that shows it (close, back, show
 * another page) through the builder it was bound to.
 */
public class BasePopupWindowContentView extends FrameLayout implements PopupWindowCommunicationListener {

    /**
     * Null before binding and after recycle. While it is null, dismiss and goBack do nothing and
     * getPopupWindowBuilder returns null.
     */
    private PopupWindowCommunicationInterior popupInterior;

    public BasePopupWindowContentView(Context context) {
        super(context);
    }

    public BasePopupWindowContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPopupWindowCorrelationListener(PopupWindowCommunicationInterior popupInterior) {
        this.popupInterior = popupInterior;
    }

    @Override
    public void recycle() {
        popupInterior = null;
    }

    /** Closes the popup; a page under the shown one only leaves it. */
    public void dismiss() {
        if (popupInterior != null) {
            popupInterior.getPopupWindowBuilder().dismissPage(this);
        }
    }

    public void goBack() {
        if (popupInterior != null) {
            popupInterior.back();
        }
    }

    public PopupWindowBuilder getPopupWindowBuilder() {
        return popupInterior == null ? null : popupInterior.getPopupWindowBuilder();
    }

    public void onLandscapeMode() {
    }

    public void onPortraitMode() {
    }
}
