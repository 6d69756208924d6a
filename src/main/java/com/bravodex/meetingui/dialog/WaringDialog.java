/*
 * Shows a centered, title-less warning dialog with a title, a tips line, a message and two
 * buttons, as a DialogFragment whose texts come from its constructor or from Builder. The view is
 * built in onCreateView, and empty texts are replaced with blanks or default button labels. It is
 * built again on each orientation change so the layout matches the new configuration. Button taps
 * are forwarded to InteractionListener together with this dialog, so the listener decides whether
 * to dismiss it. When the fragment manager recreates it through the no-argument constructor, the
 * fields keep Java defaults: outside taps do not cancel it, the texts fall back to defaults, and
 * taps do nothing because the listener is null.
 */
package com.bravodex.meetingui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
 * 实始容器中经常用到警告弹出框，通用到让该Dialog，实现外部传入标题和内容的功能
 */

@SuppressWarnings({"FieldCanBeLocal","unused"})
public class WaringDialog extends BaseDialog3 implements View.OnClickListener {

    private InteractionListener listener;

    private boolean cancelableOnTouchOutside;
    private String title;
    private String cancelText;
    private  String confirmText;
    private String tips;
    private String message;

    private TextView titleView;
    private TextView messageView;
    private TextView tipsView;
    private TextView cancelView;
    private TextView sureView;

    // Starts at -1, which matches no orientation value, so the first configuration change always
    // rebuilds the view.
    private int lastOrientation = -1;

    // Used by the fragment manager when it recreates the dialog.
    public WaringDialog() {
    }

    public WaringDialog(boolean cancelableOnTouchOutside, String title, String cancelText, String confirmText,
                         String tips, String message, InteractionListener listener) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        this.title = title;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.tips = tips;
        this.message = message;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    // Used both for the first view and for rebuilding after rotation, so views and click listeners
    // are bound to the fresh layout each time.
    private View createContentView(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_waring_tips, null);
        titleView = view.findViewById(R.id.tvTitle);
        cancelView = view.findViewById(R.id.tvCancel);
        sureView = view.findViewById(R.id.tvSure);
        tipsView = view.findViewById(R.id.tvTips);
        messageView = view.findViewById(R.id.tvMessage);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        bindTexts();
        return view;
    }

    // The no-title feature is requested here, before any content is set, because window features
    // cannot be requested after content exists.
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去除标题
    }

    // The transparent window background leaves only the layout's own drawing visible, and
    // wrap-content sizing with center gravity keeps the dialog at its content size in the middle
    // of the screen.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 窗口背景透明
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(cancelableOnTouchOutside);
        getDialog().getWindow().setWindowAnimations(R.style.bottom_dialog);// 动画
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            if (listener != null) {
                listener.onLeftBtnClick(this);
            }
        } else if (v.getId() == R.id.tvSure) {
            if (listener != null) {
                listener.onRightBtnClick(this);
            }
        }
    }

    // Only an orientation change replaces the content; other configuration changes keep the
    // current view.
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            View newView = createContentView(LayoutInflater.from(getContext()));

            //noinspection ConstantConditions
            getDialog().setContentView(newView);
        }
    }

    // Each callback receives the dialog itself so the listener can dismiss it.
    public interface InteractionListener {
        void onLeftBtnClick(DialogFragment dialog);

        void onRightBtnClick(DialogFragment dialog);
    }

    // Writes the fallbacks back into the fields, so a rebuild after rotation reuses them. The
    // defaults come from getString, which needs the fragment to be attached.
    private void bindTexts() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.meetingui_cancel);
        }
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = getString(R.string.meetingui_waring_ok);
        }
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        titleView.setText(title);
        messageView.setText(message);
        tipsView.setText(tips);
        cancelView.setText(cancelText);
        sureView.setText(confirmText);

    }


    // Cancelable defaults to true and unset texts stay null until bindTexts fills them in; build
    // passes every value straight to the constructor.
    public static class Builder {
        private boolean cancelable = true;
        private InteractionListener listener;
        private String title;
        private String cancelText;
        private String confirmText;
        private String tips;
        private String message;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(InteractionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }


        public WaringDialog build() {
            return new WaringDialog(cancelable, title, cancelText, confirmText, tips, message, listener);
        }
    }
}
