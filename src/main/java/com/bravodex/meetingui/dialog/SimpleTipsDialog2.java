/*
 * A DialogFragment whose layout is built in code on each onCreateView from four strings and a
 * listener that Builder copies into its fields. The title and each button appear only when their
 * text is non-empty, while the content view is always present. build applies cancelable through
 * setCancelable before returning, and every dismissal reaches the listener through onDismiss.
 * These fields are set only by build, so a dialog made with plain new has no text and no listener.
 */
package com.bravodex.meetingui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A tips dialog with a title, a text and up to two buttons; the listener hears the buttons and the
 * dismissal. Built with {@link Builder}, shown with show(FragmentManager, tag).
 */
public class SimpleTipsDialog2 extends DialogFragment {

    public interface InteractionListener {
        void onLeftBtnClick(DialogFragment dialog);

        void onRightBtnClick(DialogFragment dialog);

        void onDisMiss();
    }

    /**
     * Written only by Builder.build; nothing in the fragment changes them afterwards.
     */
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private InteractionListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        root.setPadding(40, 30, 40, 30);
        // A null or empty title skips the title view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        TextView contentView = new TextView(getContext());
        // Added even when the content is null or empty, which gives an empty text line.
        contentView.setText(content);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(getContext());
        // Each button gets zero width and weight 1, so two buttons split the row evenly and a
        // single button fills it.
        if (!TextUtils.isEmpty(leftText)) {
            buttons.addView(button(leftText, v -> {
                // A click does not dismiss the dialog by itself; the listener receives this
                // fragment and decides, for example by calling dismiss on it.
                if (listener != null) {
                    listener.onLeftBtnClick(this);
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (!TextUtils.isEmpty(rightText)) {
            buttons.addView(button(rightText, v -> {
                if (listener != null) {
                    listener.onRightBtnClick(this);
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        return root;
    }

    private Button button(String text, View.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment's own dismissal finishes before the listener is told.
        // The listener hears every dismissal: one a button's listener triggers, and, when
        // cancelable, a back press or an outside touch.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDisMiss();
        }
    }

    public static class Builder {
        private String title;
        private String content;
        private String leftText;
        private String rightText;
        /**
         * Defaults to true, so back and outside touches close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private InteractionListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * setTips and the several left and right button setters are aliases that write the same
         * fields, so the last call wins: setLeftText("A") followed by setLeftButton("B") shows
         * "B".
         */
        public Builder setTips(String tips) {
            return setContent(tips);
        }

        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setLeftBtnText(String text) {
            return setLeftText(text);
        }

        public Builder setLeftButton(String text) {
            return setLeftText(text);
        }

        public Builder setLeftButtonText(String text) {
            return setLeftText(text);
        }

        public Builder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setRightBtnText(String text) {
            return setRightText(text);
        }

        public Builder setRightButton(String text) {
            return setRightText(text);
        }

        public Builder setRightButtonText(String text) {
            return setRightText(text);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setInteractionListener(InteractionListener listener) {
            this.listener = listener;
            return this;
        }

        public SimpleTipsDialog2 build() {
            SimpleTipsDialog2 dialog = new SimpleTipsDialog2();
            dialog.title = title;
            dialog.content = content;
            dialog.leftText = leftText;
            dialog.rightText = rightText;
            dialog.listener = listener;
            // DialogFragment keeps this flag and applies it to the dialog it creates later, so it
            // can be set before show.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
