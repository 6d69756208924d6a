/*
 * String helpers that split a text at its last character.
 */
package com.drabefen.fastmeetingcloud;

class TextKeyParser {
    static String removeLastChar(String text) {
        // Empty text throws StringIndexOutOfBoundsException.
        return text.substring(0, text.length() - 1);
    }

    static String lastChar(String text) {
        return text.substring(text.length() - 1);
    }
}
