/*
 * An edit box fed by the emotion picker. The "/:(delete)" code becomes a delete key press; any
 * other code is spliced in at the cursor. The whole text is then re-parsed by SpanStringUtils so
 * codes show as images, and the cursor lands after the insertion.
 */
package com.bravodex.meetingui.widget.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.drabefen.fastmeetingcloud.view.emoji.SpanStringUtils;

public class ChatEmotionEditText extends AppCompatEditText {

    /**
     * Kept for SpanStringUtils, which needs a Context on every insertion.
     */
    private Context context;

    public ChatEmotionEditText(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ChatEmotionEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setEmotionText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Matches the exact name that MeetingChatEmotionView's delete button sends; a key-down DEL
        // event acts like pressing backspace.
        if ("/:(delete)".equals(text)) {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int selection = getSelectionStart();
            String edtText = getText() != null ? getText().toString() : "";
            StringBuilder edtStringBuilder = new StringBuilder(edtText);
            // E.g. text "ab", cursor at 1 and a three-character code put the code between a and b,
            // and the cursor then moves to 1 + 3 = 4.
            edtStringBuilder.insert(selection, text);
            edtText = edtStringBuilder.toString();
            SpannableString spannableString = SpanStringUtils.parseEmotionString(context, edtText);
            // Replaces the full content, so earlier codes are re-parsed along with the new one.
            setText(spannableString);
            setSelection(selection + text.length());
        }

    }
}
