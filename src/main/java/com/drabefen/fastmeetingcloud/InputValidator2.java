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
        // The null check comes first so trim() is never called on null.
        return text == null || TextUtils.isEmpty(text.trim());
    }

    /** Emoji, which a name may not hold. */
    public static boolean containsIllegalChars(String text) {
        return InputValidator.containsEmoji(text);
    }

    /** Marks and symbols: a name holds only letters, digits, spaces, '_' and '-'. */
    public static boolean containsIllegalWords(String text) {
        // Null and "" give false. \p{L} and \p{N} accept letters and digits of any script.
        return text != null && !text.matches("[\\p{L}\\p{N} _-]*");
    }
}
