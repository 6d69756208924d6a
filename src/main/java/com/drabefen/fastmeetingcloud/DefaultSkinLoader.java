package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;

/**
 * SkinLoaderStrategy接口的默认实现，开发者在需要时可以继承这个实现类
 **/
public class DefaultSkinLoader implements SkinCompatManager.SkinLoaderStrategy {
    /**
     * 加载皮肤包，默认实现不加载任何皮肤
     *
     * @return 空字符串
     */
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        // Both arguments are ignored, so any skinName, including null, gets the same result.
        return "";
    }

    /**
     * 默认的皮肤类型：非法的皮肤类型，视为不做皮肤变换
     *
     * @return -1
     */
    @Override
    public int getType() {
        // A subclass that loads real skins must return its own type here.
        return -1;
    }

    /**
     * 获取目标资源的名称，默认返回空字符串
     *
     * @param resName 资源原本的名称
     * @return 空字符串
     */
    @Override
    public String getTargetResourceEntryName(Context context, String resName, int id) {
        // The id argument is ignored as well.
        return "";
    }

    /**
     * 返回从外部导入的资源，默认实现返回空
     *
     * @param resName 目标资源的名称
     * @return null
     */
    @Override
    public Drawable getDrawable(Context context, String resName, int id) {
        // Every getter ignores its arguments, so a subclass can override only some of them and
        // keep null for the rest.
        return null;
    }

    /**
     * 返回从外部导入的资源，默认实现返回空
     *
     * @param resName 目标资源的名称
     * @return null
     */
    @Override
    public ColorStateList getColor(Context context, String resName, int id) {
        return null;
    }

    /**
     * 返回从外部导入的资源，默认实现返回空
     *
     * @param resName 目标资源的名称
     * @return null
     */
    @Override
    public ColorStateList getColorStateList(Context context, String resName, int id) {
        return null;
    }
}
