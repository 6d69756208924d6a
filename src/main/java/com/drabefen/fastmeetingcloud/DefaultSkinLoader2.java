/*
 * Skin-support loader strategy that loads no external skin package. It sets the skin up against
 * the app's own resources and package, and maps each resource to an entry named with the skin name
 * as a prefix.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;

public class DefaultSkinLoader2 implements SkinCompatManager.SkinLoaderStrategy {
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        // Uses the context's own resources and package name, so the skinned resources must already
        // be in the app.
        skin.support.content.res.SkinCompatResources.getInstance().setupSkin(
                context.getResources(), context.getPackageName(), skinName, this);
        return skinName;
    }

    @Override
    public int getType() {
        // The number the skin manager registers and selects this strategy by.
        return 2;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String name, int resId) {
        // For skin "night" and a resource whose entry name is colorPrimary, the result is
        // "night_colorPrimary".
        return name + "_" + context.getResources().getResourceEntryName(resId);
    }

    @Override
    public ColorStateList getColorStateList(Context context, String name, int resId) {
        // Like the color and drawable getters below, this returns null, so the strategy supplies
        // no value directly.
        return null;
    }

    @Override
    public ColorStateList getColor(Context context, String name, int resId) {
        return null;
    }

    @Override
    public Drawable getDrawable(Context context, String name, int resId) {
        return null;
    }
}
