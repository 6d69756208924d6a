package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.MeetingModel;

/**
 * The more menu's manager window (written from its caller): in apply mode the manager password is
 * typed and the manager right asked for with it (MeetingModel.requestChairRight), else OK gives
 * the right back (requestManagerState). The engine's refusal shows as an error line.
 */
public class InputPasswordPopWindow extends PopupWindow {

    private final Activity activity;
    private final View anchor;
    private final EditText passwordEdit;
    private final TextView errorText;
    private boolean applyMode;

    /**
     * Shown over the anchor, or over the activity's window when it is null.
     */
    public InputPasswordPopWindow(Activity activity, View anchor) {
        // Focusable (the last true) so the password field can take the keyboard.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_input_password, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.anchor = anchor;
        View view = getContentView();
        passwordEdit = view.findViewById(R.id.et_manager_password);
        errorText = view.findViewById(R.id.tv_manager_password_error);
        view.findViewById(R.id.btn_manager_password_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_manager_password_ok).setOnClickListener(v -> confirm());
    }

    public void setApplyMode(boolean applyMode) {
        this.applyMode = applyMode;
        // Every mode change empties the field and hides the error, so a reopened window starts
        // clean.
        passwordEdit.setText("");
        passwordEdit.setVisibility(applyMode ? View.VISIBLE : View.GONE);
        showError(false, 0);
    }

    public void showError(boolean show, int messageId) {
        errorText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // messageId is a string resource. It is not read when show is false, so 0 is accepted
            // there.
            errorText.setText(messageId);
        }
    }

    public void show() {
        showAtLocation(anchor != null ? anchor : activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * An application stays open until the engine answers: a granted right closes it, a refusal
     * shows its error.
     */
    private void confirm() {
        if (!applyMode) {
            // Giving the right back needs no password, so the window closes at once.
            MeetingModel.getInstance().requestManagerState();
            dismiss();
            return;
        }
        String password = passwordEdit.getText().toString();
        // An empty password is never sent to the engine.
        if (password.isEmpty()) {
            showError(true, R.string.meetingui_manager_not_empty);
            return;
        }
        // While the answer is pending the field keeps its text, and another tap on OK sends
        // another request.
        MeetingModel.getInstance().requestChairRight(password);
    }
}
