package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.TranslateLanguage;

/**
 * Subtitle translation: the languages offered and the one a user receives.
 */
public class TranslateEngine {
    public static native TranslateLanguage[] getTranslateLanguageList();

    /**
     * Static, so it acts on the engine, not on an instance. languageCode is one of those
     * getTranslateLanguageList offers.
     */
    public static native void setReceiveLanguage(long userId, String languageCode);
}
