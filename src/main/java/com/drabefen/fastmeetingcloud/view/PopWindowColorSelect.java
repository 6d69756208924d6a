/*
 * Shows a full-window popup of eight color buttons. A tap turns the chosen button into a resolved
 * color value, passes it to the registered listener and closes the popup. The constructor inflates
 * the layout, lets ButterKnife wire the click handlers, and sizes the window through onUpdate.
 * Showing and dismissing both run animateDim. dismiss defers the real PopupWindow dismissal by 100
 * ms on the main thread and skips it when the activity is no longer valid.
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

public class PopWindowColorSelect extends BasePopupWindow {
    private Activity activity;
    private OnColorChangeListener colorChangeListener;
    /**
     * Resource id of the last chosen color; it keeps its previous value when a click comes from an
     * id that onColorClick does not match.
     */
    private int colorResId;

    public interface OnColorChangeListener {
        void meetingCharColorChange(int color);
    }

    public PopWindowColorSelect(Activity activity) {
        this.activity = activity;
        View parent = LayoutInflater.from(activity).inflate(AppResources.LayoutRes2.pop_window_color_select, null);
        setContentView(parent);
        ButterKnife.bind(this, parent);
        // onUpdate sets the window size; onDismiss and onShow are empty here, so these calls run
        // the hooks once with no arguments and nothing else.
        onUpdate(new Object[0]);
        onDismiss(new Object[0]);
        onShow(new Object[0]);
    }

    /**
     * Animates an integer from 0 to 153 when showing, or from 153 back to 0 when dismissing, over
     * animTime milliseconds; the show methods pass 350 and dismiss passes 100.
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
        // MATCH_PARENT for width and height fills the anchor window.
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override // android.widget.PopupWindow
    public void dismiss() {
        animateDim(false, 100);
        // The Handler is bound to the main looper, so the delayed dismissal runs on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // If the activity became invalid during the 100 ms wait, the superclass dismiss is
                // skipped entirely.
                if (!ActivityUtils.isActivityValid(PopWindowColorSelect.this.activity)) {
                    return;
                }
                PopWindowColorSelect.super.dismiss();
            }
        }, 100L);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.colorChangeListener = onColorChangeListener;
    }

    public void showCentered() {
        // Does nothing when the activity is invalid or the popup is already visible, so repeated
        // calls do not restart the show animation.
        if (ActivityUtils.isActivityValid(this.activity) && !isShowing()) {
            // Places the popup centered on the decor view.
            showAtLocation(this.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            animateDim(true, 350);
        }
    }

    public void showCenteredOn(View parent) {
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
     * Eight view ids route here; the binding class attaches this same handler to colorButton1
     * through colorButton8.
     */
    @OnClick({6253, 6258, 6254, 6255, 6259, 6270, 6262, 6266})
    void onColorClick(View view) {
        int viewId = view.getId();
        if (viewId == AppResources.IdRes.colorButton1) {
            this.colorResId = AppResources.ColorIds.chatColor1;
        } else if (viewId == AppResources.IdRes.colorButton2) {
            this.colorResId = AppResources.ColorIds.chatColor2;
        } else if (viewId == AppResources.IdRes.colorButton3) {
            this.colorResId = AppResources.ColorIds.chatColor3;
        } else if (viewId == AppResources.IdRes.colorButton4) {
            this.colorResId = AppResources.ColorIds.chatColor4;
        } else if (viewId == AppResources.IdRes.colorButton5) {
            this.colorResId = AppResources.ColorIds.chatColor5;
        } else if (viewId == AppResources.IdRes.colorButton6) {
            this.colorResId = AppResources.ColorIds.chatColor6;
        } else if (viewId == AppResources.IdRes.colorButton7) {
            this.colorResId = AppResources.ColorIds.chatColor7;
        } else if (viewId == AppResources.IdRes.colorButton8) {
            this.colorResId = AppResources.ColorIds.chatColor8;
        }
        // getColor turns the resource id into the color int the listener receives; for example, a
        // tap on colorButton3 delivers the value of chatColor3.
        int color = this.activity.getResources().getColor(this.colorResId);
        if (this.colorChangeListener != null) {
            this.colorChangeListener.meetingCharColorChange(color);
        }
        // The popup closes after every color tap, even when no listener is registered.
        dismiss();
    }
}
