// Stand-in for skin-support 4.0.5 (skin.support.content.res.SkinCompatResources), which no registry
// serves. Until a strategy sets up a skin it hands out the app's own resources.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private Resources skinResources;
    private String skinPackageName = "";
    private String skinName = "";
    private SkinCompatManager.SkinLoaderStrategy strategy;

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public void setupSkin(Resources resources, String pkgName, String skinName,
                          SkinCompatManager.SkinLoaderStrategy strategy) {
        this.skinResources = resources;
        this.skinPackageName = pkgName;
        this.skinName = skinName;
        this.strategy = strategy;
    }

    /** Back to the app's own resources. */
    public void reset() {
        setupSkin(null, "", "", null);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return INSTANCE.skinColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return INSTANCE.skinDrawable(context, resId);
    }

    private ColorStateList skinColorStateList(Context context, int resId) {
        if (strategy != null) {
            ColorStateList colors = strategy.getColorStateList(context, skinName, resId);
            if (colors != null) {
                return colors;
            }
        }
        int target = targetId(context, resId);
        return target != 0 ? skinResources.getColorStateList(target, null)
                : ContextCompat.getColorStateList(context, resId);
    }

    private Drawable skinDrawable(Context context, int resId) {
        if (strategy != null) {
            Drawable drawable = strategy.getDrawable(context, skinName, resId);
            if (drawable != null) {
                return drawable;
            }
        }
        int target = targetId(context, resId);
        return target != 0 ? skinResources.getDrawable(target, null)
                : ContextCompat.getDrawable(context, resId);
    }

    /** The id of the skin's resource standing for resId, or 0 when the skin has none. */
    private int targetId(Context context, int resId) {
        if (skinResources == null || strategy == null) {
            return 0;
        }
        Resources own = context.getResources();
        String entry = strategy.getTargetResourceEntryName(context, skinName, resId);
        if (TextUtils.isEmpty(entry)) {
            entry = own.getResourceEntryName(resId);
        }
        return skinResources.getIdentifier(entry, own.getResourceTypeName(resId), skinPackageName);
    }
}
