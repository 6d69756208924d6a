/*
 * Builds a white column in code with a password field and cancel and confirm buttons, and passes
 * the taps to a ManagerPasswordViewListener that is set later.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravodex.meetingui.R;

/**
 * Popup page where a participant types the host password to become host; the listener gets the
 * typed password or the cancel.
 */
public class ManagerPasswordView extends BasePopupWindowContentView {

    public interface ManagerPasswordViewListener {
        void onClickCancelManagerPasswordListener();

        void onClickConfirmManagerPasswordListener(String newPassword);
    }

    private ManagerPasswordViewListener listener;

    public ManagerPasswordView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(android.R.color.white);
        EditText passwordEdit = new EditText(context);
        passwordEdit.setHint(R.string.meetingui_manager_password_hint);
        // The password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button cancel = new Button(context);
        cancel.setText(R.string.meetingui_cancel);
        // Cancel calls dismiss() first and then tells the listener.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickCancelManagerPasswordListener();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(R.string.meetingui_confirm);
        // Confirm passes the raw text, which may be empty, without checking it and without calling
        // dismiss(), so the listener must close the page when it is done.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickConfirmManagerPasswordListener(passwordEdit.getText().toString());
            }
        });
        root.addView(passwordEdit);
        root.addView(cancel);
        root.addView(confirm);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Taps made before a listener is set do nothing, except that cancel still calls dismiss().
     */
    public void setManagerPasswordViewListener(ManagerPasswordViewListener listener) {
        this.listener = listener;
    }
}
