/*
 * Shows a sharing tip with a close button and a continue-sharing button that stays disabled during
 * a five-second countdown; clicks are reported to an InteractionListener. createContentView
 * inflates the layout, sets the button from countdownSeconds and starts a single CountDownTimer,
 * whose ticks and finish rewrite the share button. On an orientation change the content view is
 * rebuilt. The timer is started only once, so it keeps counting and writes to the newly bound
 * button. Dismissal cancels the timer.
 */
package com.bravodex.meetingui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bravodex.meetingui.R;

/**
 * 分享提示弹窗
 *
 */
public class SharingTipsDialog extends DialogFragment implements View.OnClickListener {

  private TextView shareButton, closeButton;
  /**
   * 5000 ms counted in 1000 ms ticks gives countdownSeconds an initial value of 5.
   */
  private static int COUNTDOWN_MILLIS = 5*1000;
  private static int TICK_INTERVAL_MILLIS = 1000;
  /**
   * -1 matches no orientation value, so the first configuration change rebuilds the view.
   */
  private int lastOrientation = -1;
  private CountDownTimer countDownTimer;
  /**
   * Remaining whole seconds shown on the button; 0 means the countdown has finished and the button
   * is enabled.
   */
  private int countdownSeconds = COUNTDOWN_MILLIS / TICK_INTERVAL_MILLIS;
  private InteractionListener interactionListener;

  @NonNull
  private View createContentView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.dialog_sharing_tips, null);
    shareButton = view.findViewById(R.id.tv_share);
    closeButton = view.findViewById(R.id.tv_close);
    updateShareButton();
    startCountDown();
    return view;
  }

  /**
   * Reads the current countdownSeconds, so a view rebuilt mid-countdown shows the remaining count
   * at once, and one rebuilt later shows the enabled button.
   */
  public void updateShareButton() {
    shareButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);

    // 设置倒计时控件
    String buttonText = getContext().getString(R.string.meetingui_continue_sharing);
    if (countdownSeconds > 0) {
      buttonText += "(" + countdownSeconds + ")";
      shareButton.setBackgroundResource(R.drawable.button_blue);
      shareButton.setEnabled(false);
    } else {
      shareButton.setBackgroundResource(R.drawable.button_white);
      shareButton.setEnabled(true);
    }
    shareButton.setText(buttonText);
  }
  /**
   * 设置交互监听
   * @param listener 监听
   */
  public void setInteractionListener(InteractionListener listener) {
    this.interactionListener = listener;
  }

  public void startCountDown() {
    // Keeps a rebuilt view from starting a second timer.
    if (countDownTimer != null) {
      return;
    }
    countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, TICK_INTERVAL_MILLIS) {
      @Override
      public void onTick(long millisUntilFinished) {
        String buttonText = getContext().getString(R.string.meetingui_continue_sharing);
        // Adding one makes the label count 5 down to 1: 4999 ms left gives 4 + 1 = 5, and 300 ms
        // left gives 0 + 1 = 1.
        countdownSeconds = (int) (millisUntilFinished / 1000) + 1;
        buttonText += "(" + countdownSeconds + ")";
        shareButton.setText(buttonText);
        shareButton.setBackgroundResource(R.drawable.button_blue);
        shareButton.setEnabled(false);
      }

      @Override
      public void onFinish() {
        // Zero marks the countdown as done, so later rebuilds through updateShareButton keep the
        // button enabled.
        countdownSeconds = 0;
        shareButton.setText(getContext().getString(R.string.meetingui_continue_sharing));
        shareButton.setBackgroundResource(R.drawable.button_white);
        shareButton.setEnabled(true);
      }
    }.start();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A transparent, wrap-sized window lets the layout's own background show, centered on screen.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getDialog().getWindow().setGravity(Gravity.CENTER);
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    // Share only notifies and leaves the dialog open; close dismisses first and then notifies.
    if (id == R.id.tv_share) {
      if (interactionListener != null) {
        interactionListener.onShareBtnClick();
      }
    } else if (id == R.id.tv_close) {
      dismiss();
      if (interactionListener != null) {
        interactionListener.onCloseBtnClick();
      }
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only a real orientation change rebuilds the view, and the rebuilt view rebinds both button
    // fields.
    if (lastOrientation != newConfig.orientation) {
      lastOrientation = newConfig.orientation;
      View contentView = createContentView(LayoutInflater.from(getContext()));
      getDialog().setContentView(contentView);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return createContentView(inflater);
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Stops ticks from touching the buttons after the dialog is gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }
  @SuppressLint("RestrictedApi")
  @Override
  public void setupDialog(@NonNull Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    // Removes the window title so only the inflated layout shows.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
  }

  public interface InteractionListener {
    /**
     * 点击分享按钮回调
     */
    void onShareBtnClick();

    /**
     * 点击关闭按钮回调
     */
    void onCloseBtnClick();
  }
}
