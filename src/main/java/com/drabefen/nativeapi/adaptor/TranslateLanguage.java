package com.drabefen.nativeapi.adaptor;

/**
 * A language the translation service offers.
 */
public class TranslateLanguage {
    public String code;
    public String name;
}
