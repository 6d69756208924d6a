// Stand-in for skin-support 4.0.5 (skin.support.content.res.SkinCompatVectorResources), which no
// registry serves.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinCompatVectorResources {
    /** The (vector or plain) drawable for resId, from the skin when one is set up. */
    public static Drawable getDrawableCompat(Context context, int resId) {
        return SkinCompatResources.getDrawable(context, resId);
    }
}
