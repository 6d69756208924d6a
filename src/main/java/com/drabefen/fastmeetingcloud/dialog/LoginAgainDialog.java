/*
 * Shows a loading dialog with a spinning image and an optional text line, and closes itself 30
 * seconds after show starts its timer. show starts both the rotation and the timer, and dismiss
 * cancels the timer whether the timer or a caller closed the dialog.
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

import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;

public class LoginAgainDialog extends BaseDialog {
    @BindView(R2.id.am_imageView)
    ImageView loadingImageView;
    @BindView(R2.id.tv_loading)
    TextView loadingTextView;

    private RotateAnimation rotateAnimation;

    /**
     * Ticks every 1000 ms for 30000 ms; the ticks do nothing and the end dismisses the dialog.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };


    public LoginAgainDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_loading);
    }

    public LoginAgainDialog(@NonNull Context context, String loginAddress) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_loading);
        loadingTextView.setText(loginAddress);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops a pending timeout when the dialog is closed early; after the timer's
        // own dismiss there is nothing left to stop.
        countDownTimer.cancel();
    }

    @Override
    public void show() {
        super.show();
        // 3600 degrees over 10000 ms is ten turns, one per second, around the image's center (0.5
        // of its own width and height), repeated without end.
        rotateAnimation = new RotateAnimation(0, 3600, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);
        countDownTimer.start();
    }
}
