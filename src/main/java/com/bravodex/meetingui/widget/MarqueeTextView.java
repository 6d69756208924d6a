package com.bravodex.meetingui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose marquee runs without focus: a TextView scrolls its marquee only while focused,
 * so this one always reports focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // Always true, so the marquee runs even when another view has focus. It still needs
        // ellipsize set to marquee and a single line.
        return true;
    }
}
