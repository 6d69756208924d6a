/*
 * Glide bitmap transformation that shrinks an image to fit inside the target size while keeping
 * its aspect ratio, by delegating to TransformationUtils.centerInside.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CenterInsideTransformation extends BitmapTransformation {
    private static final String CLASS_ID = "com.bumptech.glide.load.resource.bitmap.CenterInside";
    private static final byte[] CLASS_ID_BYTES = CLASS_ID.getBytes(Key.CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
    }

    /**
     * All instances are equal, matching the constant hashCode and the fixed disk cache key, so
     * Glide treats every use as the same transformation when caching.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CenterInsideTransformation;
    }

    @Override
    public int hashCode() {
        return -670243078;
    }

    /**
     * Writes only the constant id bytes, so the cache key never depends on instance state.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(CLASS_ID_BYTES);
    }
}
