// Stand-in for skin-support 4.0.5 (skin.support.SkinCompatManager), which no registry serves.
// A no-op skin loader: it keeps the inflaters and strategies the app registers and always shows
// the app's own resources (no skin package is ever loaded).
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;

public class SkinCompatManager {
    private static volatile SkinCompatManager instance;

    private final Context context;
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final List<SkinLoaderStrategy> strategies = new ArrayList<>();
    private boolean statusBarColorEnabled = true;
    private boolean windowBackgroundEnabled = true;

    /** A way of loading a skin; the app's strategies say how names map to skin resources. */
    public interface SkinLoaderStrategy {
        String loadSkinInBackground(Context context, String skinName);

        String getTargetResourceEntryName(Context context, String skinName, int resId);

        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);

        int getType();
    }

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SkinCompatManager init(Context context) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only calls init; skin-support also registers activity lifecycle callbacks here, which reskin
     * each activity.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        return init(application);
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        strategies.add(strategy);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        statusBarColorEnabled = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        windowBackgroundEnabled = enable;
        return this;
    }

    /** Loads the stored skin; none is ever stored here, so the app's own resources stay in use. */
    public void loadSkin() {
        SkinCompatResources.getInstance().reset();
    }
}
