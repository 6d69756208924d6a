/*
 * Undoes any edit that makes an EditText's text match a drop rule; by default the rule is
 * InputValidator.containsEmoji. beforeTextChanged saves the text as it was before each edit.
 * onTextChanged then puts that saved text back and moves the cursor to where the edit began. The
 * callback can be replaced through the second constructor.
 */
package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.InputValidator;

/*
  过滤文本
  1. 表情
 */ public class DropTextWatcher implements TextWatcher {
    private EditText ownEditText;
    /**
     * Filled by beforeTextChanged, which Android calls before onTextChanged for the same edit.
     */
    private String strBefore;
    private DropTextWatcher.TextDropCallback textDropCallback;

    public DropTextWatcher(EditText editText) {
        this.setEditTextAndDropCallback(editText, new DropEmoji());
    }

    public DropTextWatcher(EditText editText, DropTextWatcher.TextDropCallback textDropCallback) {
        this.setEditTextAndDropCallback(editText, textDropCallback);
    }

    private void setEditTextAndDropCallback(EditText editText, DropTextWatcher.TextDropCallback textDropCallback) {
        this.ownEditText = editText;
        this.textDropCallback = textDropCallback;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.strBefore = s.toString();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reverts only when the new text matches and the old text did not; for example, adding an
        // emoji to "ab" restores "ab" with the cursor at offset 2, while text that already matched
        // is left alone.
        if (this.ownEditText != null && this.textDropCallback != null && this.textDropCallback.isTextDrop(s)
                && !this.textDropCallback.isTextDrop(this.strBefore)) {
            // setText runs this watcher again, but the restored text does not match, so the second
            // pass changes nothing.
            this.ownEditText.setText(this.strBefore);
            this.ownEditText.setSelection(start);
        }

    }

    public interface TextDropCallback {
        boolean isTextDrop(CharSequence text);
    }

    public static final class DropEmoji implements DropTextWatcher.TextDropCallback {
        public DropEmoji() {
        }

        public boolean isTextDrop(CharSequence source) {
            return InputValidator.containsEmoji(source.toString());
        }
    }

}
