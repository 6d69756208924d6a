/*
 * Full-screen menu popup over an Activity, with view, share and cancel buttons plus a tappable
 * background. As in the exit popup, the constructor inflates the layout, binds views through
 * ButterKnife and then calls onUpdate, onDismiss and onShow. Of these, only onUpdate does work,
 * sizing the window with initPopup. View and share report to OnButtonClickListener before closing,
 * and every click path closes through the delayed dismiss.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BasePopupWindow;
import com.drabefen.fastmeetingcloud.R2;

public class FileShareMenuPopWindow extends BasePopupWindow implements View.OnTouchListener {
    @BindView(R2.id.buttonView)
    Button buttonView;
    @BindView(R2.id.buttonShare)
    Button buttonShare;
    @BindView(R2.id.buttonCancel)
    Button buttonCancel;

    private Activity activity;
    /**
     * Optional: the click handlers check it for null, so share and view still close the menu
     * without one.
     */
    private OnButtonClickListener listener;

    public FileShareMenuPopWindow(Activity activity,OnButtonClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(AppResource.LayoutRes2.pop_file_share_menu, null);
        setContentView(view);

        ButterKnife.bind(this, view);

        onUpdate();
        onDismiss();
        onShow();
    }

    /**
     * Background taps close the menu without notifying the listener.
     */
    @OnClick(R2.id.backGroundView)
    void onBackGroundClick() {
        dismiss();
    }

    @OnClick(R2.id.buttonShare)
    void onShareClick(View view) {
        // The listener runs while the menu is still on screen, because dismiss only schedules the
        // real close 100 ms later.
        if (listener != null) {
            listener.onShareClicked();
        }
        dismiss();
    }

    @OnClick(R2.id.buttonView)
    void onViewClick(View view) {
        if (listener != null) {
            listener.onViewClicked();
        }
        dismiss();
    }

    @OnClick(R2.id.buttonCancel)
    void onCancelClick() {
        dismiss();
    }

    public void setShareVisible(boolean shareVisible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        buttonShare.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onShow(Object... args) {
    }

    @Override
    protected void onDismiss(Object... args) {

    }

    @Override
    protected void onUpdate(Object... args) {
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    public void dismiss() {
        // The real PopupWindow dismiss runs 100 ms later on the main thread and is skipped when
        // the Activity is no longer alive.
        animateBackground(false, 100);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity)) {
                    FileShareMenuPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void showPopWindow() {
        // The menu is shown centred on the decor view only when the Activity is alive and the menu
        // is not already showing.
        if (ActivityUtils.isActivityAlive(activity) && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            // 执行背景显示动画
            animateBackground(true, 350);
        }
    }

    private void animateBackground(boolean appear, int duration) {
        ValueAnimator animator;
        if (appear) {
            animator = ValueAnimator.ofInt(0, 0x99);
        } else {
            animator = ValueAnimator.ofInt(0x99, 0);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public interface OnButtonClickListener {
        void onShareClicked();

        void onViewClicked();
    }
}
