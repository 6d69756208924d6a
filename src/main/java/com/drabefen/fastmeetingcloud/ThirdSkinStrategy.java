package com.drabefen.fastmeetingcloud;

import android.content.Context;

/**
 * The built-in skin strategy (type 1): a skin's resources sit in the app's own package under the
 * entry name followed by the skin name, e.g. "bg_main_night".
 */
public class ThirdSkinStrategy extends DefaultSkinLoader2 {
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String name, int resId) {
        // An unknown resId makes getResourceEntryName throw Resources.NotFoundException.
        return context.getResources().getResourceEntryName(resId) + "_" + name;
    }
}
