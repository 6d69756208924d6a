/*
 * Full-screen exit confirmation popup over an Activity, with a dimmed backdrop that fades in and
 * out. The constructor inflates the layout and binds views through ButterKnife before it runs
 * onUpdate, onDismiss and onShow, so the bound fields exist when texts, colours, size and touch
 * listeners are applied. Exit and cancel both close the popup through the overridden dismiss, and
 * exit also posts a BaseDto on the default EventBus. Lifting a finger outside the inner container
 * closes it as well.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BasePopupWindow;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R2;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopupWindow implements View.OnTouchListener {
    // 消息提示
    @BindView(R2.id.msg_textView)
    TextView msgTextView;
    // 退出按钮
    @BindView(R2.id.exit_button)
    Button exitButton;
    // 取消按钮
    @BindView(R2.id.cancel_button)
    Button cancelButton;
    @BindView(R2.id.containerLinearLayout)
    LinearLayout containerLinearLayout;
    @BindView(R2.id.exit_view_container)
    LinearLayout exitViewContainer;

    /**
     * Host Activity: it supplies resources and the decor view to anchor on, and its liveness gates
     * both showing and the delayed real dismiss.
     */
    private Activity activity;

    public ExitPopWindow(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(AppResource.LayoutRes2.pop_exit, null);
        setContentView(view);

        ButterKnife.bind(this, view);

        onUpdate();
        onDismiss();
        onShow();
    }

    @OnClick(R2.id.exit_button)
    void onExitClick(View view) {
        // The event is posted right away, about 100 ms before the window actually closes, because
        // dismiss only schedules the real close.
        dismiss();

        // 发送退出消息
        EventBus.getDefault().post(new BaseDto(213));
    }

    @OnClick(R2.id.cancel_button)
    void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected void onShow(Object... args) {
        // Both layers get the same listener, and onTouch tells them apart to decide whether a
        // touch closes the popup.
        containerLinearLayout.setOnTouchListener(this);
        exitViewContainer.setOnTouchListener(this);
    }

    @Override
    protected void onDismiss(Object... args) {

    }

    @Override
    protected void onUpdate(Object... args) {
        Resources resources = activity.getResources();

        // 更新文本
        msgTextView.setText(resources.getString(AppResource.StringRes2.exit_message));
        exitButton.setText(resources.getString(AppResource.StringRes2.exit_confirm));
        cancelButton.setText(resources.getString(AppResource.StringRes2.cancel));

        // 更新颜色
        exitButton.setTextColor(resources.getColor(AppResource.ColorIds.exit_button_text));
        cancelButton.setTextColor(resources.getColor(AppResource.ColorIds.cancel_button_text));

        // 更新宽高等信息
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    public void dismiss() {
        // Fades the backdrop alpha from 0x99 to 0 over 100 ms and posts the real PopupWindow
        // dismiss with the same delay on the main thread, so the window goes away only after the
        // fade. If the Activity is no longer alive by then, the window is left as it is.
        animateBackground(false, 100);

        // 延迟100毫秒，等背景动画执行完再销毁
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 只有当底层Activity存活时才销毁PopWindow
                if (ActivityUtils.isActivityAlive(activity)) {
                    ExitPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void showPopWindow() {
        // Skips the call when the Activity is gone or the popup is already up, so a repeated call
        // does not start a second fade-in.
        if (ActivityUtils.isActivityAlive(activity) && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            // 执行背景显示动画
            animateBackground(true, 350);
        }
    }

    private void animateBackground(boolean appear, int duration) {
        ValueAnimator animator;
        if (appear) {
            // These are alpha values for Color.argb: 0x99 is 153 of 255, a black layer about 60
            // percent opaque.
            animator = ValueAnimator.ofInt(0, 0x99);
        } else {
            animator = ValueAnimator.ofInt(0x99, 0);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                containerLinearLayout.setBackgroundColor(Color.argb(value, 0, 0, 0));
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on containerLinearLayout, the backdrop, close the popup when the finger lifts;
        // touches on exitViewContainer do nothing. Returning true consumes every event on both
        // views.
        if (v != exitViewContainer) {   // 当触摸其他区域时
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
        }
        return true;
    }
}
