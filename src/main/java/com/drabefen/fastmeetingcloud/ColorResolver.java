package com.drabefen.fastmeetingcloud;

import androidx.core.content.ContextCompat;

/** Resolves a colour resource of the app to its colour value. */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getColor(int colorResId) {
        // AppEnvironment's context must be set before the first call.
        return ContextCompat.getColor(AppEnvironment.getInstance().getContext(), colorResId);
    }
}
