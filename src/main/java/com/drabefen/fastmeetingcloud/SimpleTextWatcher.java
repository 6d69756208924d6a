package com.drabefen.fastmeetingcloud;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher where only the finished text matters: onAfterTextChanged gets it, and start keeps
 * where the last change began.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    protected int start;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kept so onAfterTextChanged can tell where the edit began; afterTextChanged itself gets
        // no position.
        this.start = start;
    }

    @Override
    public void afterTextChanged(Editable s) {
        onAfterTextChanged(s);
    }

    /**
     * Empty by default; subclasses override only this.
     */
    public void onAfterTextChanged(Editable s) {
    }
}
