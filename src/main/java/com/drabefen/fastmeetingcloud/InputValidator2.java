package com.drabefen.fastmeetingcloud;

import android.text.TextUtils;

/**
 * Checks of typed text.
 */
public final class InputValidator2 {
    private InputValidator2() {
    }

    /**
     * Text that is empty or only white space is not valid input.
     */
    public static boolean isInvalid(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }
}
