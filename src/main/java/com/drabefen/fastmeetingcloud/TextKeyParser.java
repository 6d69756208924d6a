package com.drabefen.fastmeetingcloud;

/**
 * Both methods throw on an empty string and count UTF-16 chars.
 */
class TextKeyParser {
    static String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    static String lastChar(String str) {
        return str.substring(str.length() - 1);
    }
}
