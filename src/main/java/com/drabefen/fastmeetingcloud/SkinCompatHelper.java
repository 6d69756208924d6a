/*
 * Lazily creates one process-wide helper; building it initializes the skin library's
 * SkinCompatManager with the AppCompat view inflater.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;

public class SkinCompatHelper {

    private static volatile SkinCompatHelper instance;

    private SkinCompatHelper(Context context) {

        SkinCompatManager.init(context)
                .addInflater(new SkinAppCompatViewInflater());

    }

    /**
     * Returns null until getInstance has run once.
     */
    public static SkinCompatHelper peekInstance() {
        return instance;
    }

    /**
     * Double-checked locking on the volatile field means only the first caller's context is used
     * for initialization; contexts passed in later calls are ignored.
     */
    public static SkinCompatHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SkinCompatHelper.class) {
                if (instance == null) {
                    instance = new SkinCompatHelper(context);
                }
            }
        }
        return instance;
    }
}
