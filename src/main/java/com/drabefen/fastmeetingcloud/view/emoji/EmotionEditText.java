package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import com.bravodex.meetingui.widget.chat.ChatEmotionEditText;

/**
 * The chat input that shows emotion tokens as images, telling a listener when text was pasted so
 * that the pasted tokens can be parsed too.
 */
public class EmotionEditText extends ChatEmotionEditText {

    public interface EditablePasteListener {
        void onEditStringPaste();
    }

    private EditablePasteListener pasteListener;

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteListener(EditablePasteListener pasteListener) {
        this.pasteListener = pasteListener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Super runs first, so the pasted text is already in the field when the listener parses
        // it. Its result is returned unchanged.
        boolean handled = super.onTextContextMenuItem(id);
        // Only the paste menu item triggers this. Typing and cut or copy never call the listener.
        if (id == android.R.id.paste && pasteListener != null) {
            pasteListener.onEditStringPaste();
        }
        return handled;
    }
}
