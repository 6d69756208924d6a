/*
 * Turns a three-position SeekBar into font sizes. The only state is the listener, which is read on
 * every progress change. Each position maps linearly from SMALL_FONT_SIZE in steps of half the gap
 * to LARGE_FONT_SIZE.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.drabefen.fastmeetingcloud.dialog.MeetingCharDialog;

/**
 * Slider of the caption font size with three steps: small, middle and large. Moving it reports the
 * chosen size in sp (MeetingCharDialog.SMALL_FONT_SIZE, the middle between, LARGE_FONT_SIZE).
 */
public class FontResizeView extends SeekBar {

    public interface OnFontChangeListener {
        void onFontChange(float fontSize);
    }

    private OnFontChangeListener onFontChangeListener;

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A max of 2 gives the progress values 0, 1 and 2, the three steps.
        setMax(2);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so a setProgress call from code reports a size too;
                // with no listener set, nothing is reported.
                if (onFontChangeListener != null) {
                    // The step is int division, so an odd gap is rounded down. For example, with
                    // 12 and 18 the step is 3 and the sizes are 12, 15 and 18; with 12 and 19 the
                    // step is still 3, so position 2 gives 18, not 19.
                    int step = (MeetingCharDialog.LARGE_FONT_SIZE - MeetingCharDialog.SMALL_FONT_SIZE) / 2;
                    onFontChangeListener.onFontChange(MeetingCharDialog.SMALL_FONT_SIZE + progress * step);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        this.onFontChangeListener = listener;
    }
}
