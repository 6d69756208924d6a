package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static int getCharCount(String str, char c) {
        int count = 0;
        if (!TextUtils.isEmpty(str))
            for (int i = 0; i < str.length(); i++)
                if (str.charAt(i) == c)
                    count++;
        return count;
    }

    /**
     * Null, empty, non-digit or out-of-range input gives 0, so 0 cannot be told apart from a
     * parse failure.
     */
    public static int getStringValue(String str) {
        if (!isNumber(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only ASCII digits are accepted, with no sign. The empty case is ruled out above; a long
        // digit string that overflows parseInt gives 0 in getStringValue.
        Pattern p = Pattern.compile("[0-9]*"); //正则表达式
        Matcher m = p.matcher(str);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null, empty or only blanks: nothing to send.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * The text without the mention at start: its '@' and the length characters of the name after
     * it. A start below 0 (no mention) leaves the text as it is.
     */
    public static String removeRange(String str, int start, int length) {
        if (start < 0) {
            return str;
        }
        int end = Math.min(str.length(), start + 1 + length);
        return str.substring(0, start) + str.substring(end);
    }
}
