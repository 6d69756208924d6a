/*
 * Shows a title, a tip text and a single confirm button; the texts and listener come from the
 * Builder or the full constructor. The confirm button does not close the dialog itself. It passes
 * the dialog to onRightBtnClick so the listener can dismiss it, and each dismissal is reported
 * through onDisMiss. Once the activity exists, the window is made transparent, wrap-sized and
 * centered, and the content view is rebuilt when orientation changes.
 */
package com.bravodex.meetingui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.drabefen.fastmeetingcloud.BaseDialog3;

/**
 * 提示3 弹窗
 *
 */
public class SimpleTipsDialog3 extends BaseDialog3 implements View.OnClickListener {
  private TextView titleView;
  private TextView confirmButton;
  private TextView tipsView;
  /**
   * -1 matches no orientation value, so the first configuration change rebuilds the view.
   */
  private int lastOrientation = -1;
  /**
   * Applied in onActivityCreated. It is false with the no-argument constructor and true by default
   * through the Builder.
   */
  private boolean cancelOnTouchOutside;
  private String title;
  private String confirmText;
  private String tips;
  private InteractionListener interactionListener;

  /**
   * Leaves all texts and the listener null, so bindContent shows an empty title and tips with the
   * default confirm label, and clicks notify nobody.
   */
  public SimpleTipsDialog3() {
  }

  public SimpleTipsDialog3(
      final boolean cancelOnTouchOutside,
      final String title,
      final String confirmText,
      final String tips,
      final InteractionListener listener) {

    this.cancelOnTouchOutside = cancelOnTouchOutside;
    this.title = title;
    this.confirmText = confirmText;
    this.tips = tips;
    this.interactionListener = listener;
  }

  @NonNull
  private View createContentView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.dialog_simple_tips3, null);
    titleView = view.findViewById(R.id.tvTitle);
    confirmButton = view.findViewById(R.id.tvSure);
    tipsView = view.findViewById(R.id.tvTips);

    confirmButton.setOnClickListener(this);

    bindContent();
    return view;
  }

  /**
   * Null or empty texts are replaced and stored back into the fields: title and tips become empty,
   * and the confirm label falls back to the meetingui_confirm string.
   */
  private void bindContent() {
    if (TextUtils.isEmpty(title)) title = "";
    if (TextUtils.isEmpty(confirmText)) confirmText = getString(R.string.meetingui_confirm);
    if (TextUtils.isEmpty(tips)) tips = "";
    titleView.setText(title);
    tipsView.setText(tips);
    confirmButton.setText(confirmText);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getDialog().getWindow().setGravity(Gravity.CENTER);
    getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    // The bottom_dialog style sets the window's enter and exit animations.
    getDialog().getWindow().setWindowAnimations(R.style.bottom_dialog);
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.tvSure) {
      if (interactionListener != null) {
        // Passing this lets the listener decide whether and when to dismiss.
        interactionListener.onRightBtnClick(this);
      }
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The rebuilt view is bound again from the stored texts, so the content survives rotation.
    if (lastOrientation != newConfig.orientation) {
      lastOrientation = newConfig.orientation;
      View contentView = createContentView(LayoutInflater.from(getContext()));
      getDialog().setContentView(contentView);
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
      return createContentView(inflater);
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Runs on every dismissal, including an outside touch when cancelOnTouchOutside allows it.
    if (interactionListener != null) {
      interactionListener.onDisMiss();
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void setupDialog(@NonNull Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
  }

  public static class Builder {
    /**
     * Unlike the no-argument constructor, dialogs built here close on an outside touch unless told
     * otherwise.
     */
    private boolean cancelOnTouchOutside = true;
    private String title;
    private String confirmText;
    private String tips;
    private InteractionListener interactionListener;

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setTips(String tips) {
      this.tips = tips;
      return this;
    }

    public Builder setConfirmText(String confirmText) {
      this.confirmText = confirmText;
      return this;
    }

    public Builder setInteractionListener(InteractionListener interactionListener) {
      this.interactionListener = interactionListener;
      return this;
    }

    public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
      this.cancelOnTouchOutside = cancelOnTouchOutside;
      return this;
    }

    public SimpleTipsDialog3 build() {
      // Texts left unset reach bindContent as null and receive its defaults.
      return new SimpleTipsDialog3(cancelOnTouchOutside, title, confirmText, tips, interactionListener);
    }
  }

  public interface InteractionListener {
    /**
     * 右侧按钮回调
     * @param dialogFragment dialog
     */
    void onRightBtnClick(DialogFragment dialogFragment);

    /**
     * 消失回调
     */
    void onDisMiss();
  }
}
