/*
 * Keeps a stack of page views in pages and shows the last one inside one full-screen FrameLayout
 * hosted by a PopupWindow, and later pages replace the frame's content instead of opening new
 * windows. Pages that implement PopupWindowCommunicationListener get this builder, so they can
 * call back(), dismissDialog() or dismissChildren() themselves. The window's dismiss listener
 * drops the window and the stack and reports the close, so each way of closing an open window ends
 * in the same state. Focus, outside touch and animation are read only when a window is created,
 * and an open window keeps the values it was made with.
 */
package com.bravodex.meetingui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;
import com.bravodex.meetingui.listener.PopupWindowStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the meeting screen's menus and panels in one popup window over the activity. Each
 * setContentView puts a page on top of the ones already shown; back() returns to the page below,
 * dismissDialog() closes the popup and forgets every page.
 */
public class PopupWindowBuilder implements PopupWindowCommunicationListener.PopupWindowCommunicationInterior {

    public enum AnimationType {
        FADE, SLIDE
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Page stack, bottom first: the last entry is the page on screen, and a view appears at most
     * once (see setContentView).
     */
    private final List<View> pages = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Created once and reused by every window this builder opens, so its dim colour is the one
     * chosen at the first show.
     */
    private FrameLayout frame;
    private Dialog childDialog;
    private AnimationType animationType = AnimationType.SLIDE;
    private int gravity = Gravity.BOTTOM;
    private boolean outsideTouchable = true;
    private boolean focusable = true;
    private boolean dimBackground;
    private boolean cancelable = true;
    /**
     * Used once: show() resets it to zero, so a later show() is immediate unless setDelay is
     * called again.
     */
    private long delay;
    private PopupWindowStateListener stateListener;

    public PopupWindowBuilder(Context context) {
        this.context = context;
    }

    public PopupWindowBuilder setContentView(View view) {
        if (view != null) {
            // Removing first moves a page that is already in the stack to the top instead of
            // listing it twice, so pushing A onto [A, B] gives [B, A].
            pages.remove(view);
            pages.add(view);
        }
        return this;
    }

    public PopupWindowBuilder setAnimationType(AnimationType type) {
        this.animationType = type;
        return this;
    }

    public PopupWindowBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
        return this;
    }

    public PopupWindowBuilder setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    /**
     * A popup that is not cancelable does not take the back key (it stays until dismissed).
     */
    public PopupWindowBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopupWindowBuilder setDimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public PopupWindowBuilder setDelay(long delayMillis) {
        this.delay = delayMillis;
        return this;
    }

    public void setPopupWindowStateListener(PopupWindowStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Shows the top page in the popup window (after the delay, if one was set).
     */
    public void show() {
        long wait = delay;
        delay = 0;
        if (wait > 0) {
            // The posted call shows whatever page is on top when it runs, not the page on top now.
            handler.postDelayed(this::showTopPage, wait);
        } else {
            showTopPage();
        }
    }

    /**
     * Shows the top page in a dialog above the popup; dismissChildren() closes it.
     */
    public void showAsDialog() {
        if (pages.isEmpty()) {
            return;
        }
        // The page leaves the stack, so back() and the popup never show it again; it belongs to
        // the dialog only.
        View page = pages.remove(pages.size() - 1);
        bindPage(page);
        // A view can have only one parent, and adding a view that still has a parent throws, so
        // the page is first taken out of the frame.
        detach(page);
        dismissChildren();
        childDialog = new Dialog(context);
        childDialog.setContentView(page);
        childDialog.setCancelable(cancelable);
        childDialog.setCanceledOnTouchOutside(outsideTouchable);
        childDialog.show();
    }

    private void showTopPage() {
        if (pages.isEmpty()) {
            return;
        }
        View page = pages.get(pages.size() - 1);
        bindPage(page);
        // Read before the frame changes: if a window is already open, only its content is swapped,
        // and no new window and no open callback follow.
        boolean wasShowing = isShowing();
        if (frame == null) {
            frame = new FrameLayout(context);
            frame.setBackgroundColor(dimBackground ? 0x80000000 : Color.TRANSPARENT);
        }
        frame.removeAllViews();
        detach(page);
        frame.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        if (!wasShowing) {
            // The focusable argument needs both flags, so either one set to false makes the window
            // unfocusable.
            popupWindow = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, focusable && cancelable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
            // FADE uses the platform dialog animation; any other type, SLIDE included, uses the
            // input-method slide.
            popupWindow.setAnimationStyle(animationType == AnimationType.FADE
                    ? android.R.style.Animation_Dialog : android.R.style.Animation_InputMethod);
            popupWindow.setOnDismissListener(this::onPopupDismissed);
            Activity activity = findActivity(context);
            View anchor = activity != null ? activity.getWindow().getDecorView() : frame;
            popupWindow.showAtLocation(anchor, gravity, 0, 0);
            if (stateListener != null) {
                stateListener.onOpenPopupWindowListener();
            }
        }
    }

    private void bindPage(View page) {
        if (page instanceof PopupWindowCommunicationListener) {
            ((PopupWindowCommunicationListener) page).setPopupWindowCorrelationListener(this);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void onPopupDismissed() {
        // Runs on each dismissal of a window made here, whether from dismissDialog() or from the
        // window itself, and leaves the builder with an empty stack.
        popupWindow = null;
        pages.clear();
        if (frame != null) {
            frame.removeAllViews();
        }
        if (stateListener != null) {
            stateListener.onClosePopupWindowListener();
        }
    }

    private static Activity findActivity(Context context) {
        // Walks base contexts through the wrappers until it finds an Activity, and returns null if
        // the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void dismissDialog() {
        dismissChildren();
        // When a window is open, its dismiss listener clears the stack; otherwise the stack is
        // cleared here, so queued pages are dropped in both cases.
        if (isShowing()) {
            popupWindow.dismiss();
        } else {
            pages.clear();
        }
    }

    /**
     * Takes a page out: a shown page closes the popup; one not shown (under the shown page) just
     * leaves the stack, and the shown page stays open.
     */
    public void dismissPage(View page) {
        // A page in the open frame or in the child dialog counts as attached, so dismissing it
        // closes the whole popup.
        if (page.isAttachedToWindow()) {
            dismissDialog();
        } else {
            pages.remove(page);
        }
    }

    @Override
    public void dismissChildren() {
        if (childDialog != null) {
            childDialog.dismiss();
            childDialog = null;
        }
    }

    /**
     * Returns to the page below the top one, or closes the popup when there is none.
     */
    @Override
    public void back() {
        // Example: with [A, B], B is dropped and A is shown again in the same window; with [A] or
        // an empty stack, the popup closes.
        if (pages.size() <= 1) {
            dismissDialog();
            return;
        }
        pages.remove(pages.size() - 1);
        showTopPage();
    }

    @Override
    public PopupWindowBuilder getPopupWindowBuilder() {
        return this;
    }
}
