/*
 * Builds its whole layout in code: a white vertical box, centred in the page, holding the title,
 * the text and a row with the two buttons. The setters change only the texts, and button taps are
 * passed to a GlobalPopupListener.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.meetingui.R;

/**
 * A centred notice with a title, a text, a cancel button and a confirm button, shown as a
 * PopupWindowBuilder page. Cancel closes it unless the listener does something else.
 */
public class GlobalPopupView extends BasePopupWindowContentView {

    /**
     * Only confirm must be implemented; cancel has an empty default because the cancel button
     * already calls dismiss() on its own.
     */
    public interface GlobalPopupListener {
        default void onClickCancelListener() {
        }

        void onClickConfirmListener();
    }

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private GlobalPopupListener listener;

    public GlobalPopupView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        // initView is public and also run by the constructor, so a second call returns here
        // instead of adding a second box.
        if (titleView != null) {
            return;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // These padding values are pixels, not dp.
        box.setPadding(40, 30, 40, 30);
        titleView = new TextView(getContext());
        contentView = new TextView(getContext());
        LinearLayout buttons = new LinearLayout(getContext());
        cancelButton = new Button(getContext());
        cancelButton.setText(R.string.meetingui_cancel);
        confirmButton = new Button(getContext());
        confirmButton.setText(R.string.meetingui_confirm);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        box.addView(titleView);
        box.addView(contentView);
        box.addView(buttons);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // dismiss() runs first, so the listener is called only after it has returned.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickCancelListener();
            }
        });
        // Confirm does not call dismiss(), so the page stays until the listener or its owner
        // closes it.
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickConfirmListener();
            }
        });
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(int resId) {
        contentView.setText(resId);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    /**
     * Only the confirm text can be changed; the cancel text stays the fixed string set in
     * initView.
     */
    public void setRightButtonText(int resId) {
        confirmButton.setText(resId);
    }

    public void setGlobalPopupListener(GlobalPopupListener listener) {
        this.listener = listener;
    }
}
