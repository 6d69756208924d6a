/*
 * Shows a spinning image with an optional message and closes itself after a fixed timeout. show
 * starts both the rotation and a 30-second CountDownTimer whose onFinish calls dismiss. dismiss
 * cancels the timer, so a dialog that was closed early is not dismissed a second time later.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;

public class LoadingDialog extends BaseDialog {
    @BindView(5845)
    ImageView loadingImageView;
    @BindView(6751)
    TextView loadingTextView;

    private RotateAnimation rotateAnimation;

    public LoadingDialog(@NonNull Context context) {
        super(context, AppResource.StyleRes.DialogStyle);
        setContentView(AppResource.LayoutRes2.dialog_loading);
    }

    public LoadingDialog(@NonNull Context context, String text) {
        super(context, AppResource.StyleRes.DialogStyle);
        setContentView(AppResource.LayoutRes2.dialog_loading);
        // loadingTextView must already be bound when setContentView returns, or this line throws
        // NullPointerException.
        loadingTextView.setText(text);
    }

    public void setMessage(String text) {
        loadingTextView.setText(text);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        timeoutTimer.cancel();
    }
    /**
     * Runs for 30*1000 ms with ticks every 1000 ms. onTick is empty, so only the final onFinish
     * has an effect. The timer is created with the instance, before the constructor body runs.
     */
    CountDownTimer timeoutTimer = new CountDownTimer(30*1000, 1000) {
        public void onTick(long millisUntilFinished) {

        }
        public void onFinish() {
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // Turning from 0 to 3600 degrees is ten turns, and over 10*1000 ms that is one turn per
        // second. The image spins around its own centre (0.5, 0.5 of its size) and repeats without
        // end.
        rotateAnimation = new RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10*1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);
        timeoutTimer.start();
    }
}
