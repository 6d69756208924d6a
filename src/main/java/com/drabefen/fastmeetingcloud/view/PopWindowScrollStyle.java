/*
 * Offers a full-window popup with a choice between a scrolling and a fixed style. It reports the
 * choice through OnStyleSelectListener, remembers it for isScrollStyle, and closes. Construction
 * inflates the layout, binds click handlers with ButterKnife and sizes the window through
 * onUpdate. Showing requires a valid activity and a hidden popup. Dismissal animates and then
 * waits 100 ms on the main thread before the real dismiss.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.BasePopupWindow;

public class PopWindowScrollStyle extends BasePopupWindow {
    private Activity activity;
    /**
     * False until onScrollClick runs; each style click overwrites it, and the value survives
     * dismissal, so a later isScrollStyle call still reads the last choice.
     */
    private boolean scrollStyle;
    private OnStyleSelectListener styleListener;

    public interface OnStyleSelectListener {
        void styleChange(boolean isScroll);
    }

    public PopWindowScrollStyle(Activity activity) {
        this.activity = activity;
        View parent = LayoutInflater.from(activity).inflate(AppResources.LayoutRes2.pop_window_scroll_style, null);
        setContentView(parent);
        ButterKnife.bind(this, parent);
        onUpdate(new Object[0]);
        onDismiss(new Object[0]);
        onShow(new Object[0]);
    }

    /**
     * Runs an integer animation from 0 to 153 on show, or from 153 to 0 on dismiss, for animTime
     * milliseconds.
     */
    private void animateDim(boolean isShowAnim, int animTime) {
        ValueAnimator valueAnimator;
        if (isShowAnim) {
            valueAnimator = ValueAnimator.ofInt(0, 153);
        } else {
            valueAnimator = ValueAnimator.ofInt(153, 0);
        }
        valueAnimator.setDuration(animTime);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = ((Integer) animation.getAnimatedValue()).intValue();
            }
        });
        valueAnimator.start();
    }

    @Override // com.drabefen.fastmeetingcloud.BasePopupWindow
    protected void onShow(Object... args) {
    }

    @Override // com.drabefen.fastmeetingcloud.BasePopupWindow
    protected void onDismiss(Object... args) {
    }

    @Override // com.drabefen.fastmeetingcloud.BasePopupWindow
    protected void onUpdate(Object... args) {
        // Sizes the popup to fill its window.
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override // android.widget.PopupWindow
    public void dismiss() {
        animateDim(false, 100);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // A dismissal that finds the activity invalid after the delay is dropped, so this
                // path does not dismiss the window.
                if (!ActivityUtils.isActivityValid(PopWindowScrollStyle.this.activity)) {
                    return;
                }
                PopWindowScrollStyle.super.dismiss();
            }
        }, 100L);
    }

    public boolean isScrollStyle() {
        return this.scrollStyle;
    }

    public void setOnStyleSelectListener(OnStyleSelectListener onStyleSelectListener) {
        this.styleListener = onStyleSelectListener;
    }

    /**
     * Shows only when the activity is valid and the popup is not already on screen; the 350 ms
     * animation starts right after.
     */
    public void showCentered() {
        if (ActivityUtils.isActivityValid(this.activity) && !isShowing()) {
            showAtLocation(this.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            animateDim(true, 350);
        }
    }

    public void showCenteredOn(View parent) {
        // Centers on the given parent; ignored if already showing or the
        // activity is invalid.
        if (ActivityUtils.isActivityValid(this.activity) && !isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            animateDim(true, 350);
        }
    }

    @OnClick({5884})
    void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The binding attaches this handler to fixStyleButton, and onScrollClick to scrollStyleButton.
     */
    @OnClick({5309})
    void onFixClick(View view) {
        // The listener is told before scrollStyle changes, so a listener that calls isScrollStyle
        // at this point still sees the previous value.
        if (this.styleListener != null) {
            this.styleListener.styleChange(false);
        }
        this.scrollStyle = false;
        dismiss();
    }

    @OnClick({5311})
    void onScrollClick(View view) {
        if (this.styleListener != null) {
            this.styleListener.styleChange(true);
        }
        this.scrollStyle = true;
        dismiss();
    }
}
