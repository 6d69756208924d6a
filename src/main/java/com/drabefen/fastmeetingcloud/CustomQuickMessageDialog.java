package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravodex.meetingui.meeting.model.ChatModel;

/**
 * Lets the user write a quick message of their own; a confirmed, non-blank text is stored through
 * the meeting's ChatModel and the dialog closes.
 */
public class CustomQuickMessageDialog extends Dialog {

    public CustomQuickMessageDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(context);
        input.setHint(R.string.meetingui_custom_quick_message_hint);
        Button cancel = new Button(context);
        cancel.setText(R.string.meetingui_cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(context);
        confirm.setText(R.string.meetingui_confirm);
        confirm.setOnClickListener(v -> {
            // Spaces at either end are cut, so a text of only spaces counts as empty and the
            // dialog stays open.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The meeting component is used without a null check, so it must exist when the user
            // confirms.
            ChatModel chatModel = AppComponent.getInstance().getMeetingComponent().getChatModel();
            // The time is the new row's key too (the table's key is not generated): each one is
            // kept, after the ones stored before it.
            long now = System.currentTimeMillis();
            chatModel.insertQuickMessage(new QuickMessage(now, text, now),
                    (ids, code, msg) -> dismiss());
        });
        root.addView(input);
        root.addView(cancel);
        root.addView(confirm);
        setContentView(root);
    }
}
