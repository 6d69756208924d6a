/*
 * Implements a Glide BitmapTransformation that runs the wrapped GPUImageFilter over the incoming
 * bitmap and returns the filtered copy. Equality, hashCode and the disk cache key all depend on
 * the filter, so each distinct filter gets its own cached results.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.wasabeef.glide.transformations.BitmapTransformation;

public class GPUImageFilterTransformation extends BitmapTransformation {

    /**
     * Part of FILTER_ID, so changing it changes every disk cache key this class writes.
     */
    private static final int VERSION = 1;
    private static final String FILTER_ID =
            "jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation." + VERSION;
    private static final byte[] ID_BYTES = FILTER_ID.getBytes(Key.CHARSET);

    private final GPUImageFilter filter;

    public GPUImageFilterTransformation(GPUImageFilter filter) {

        this.filter = filter;

    }

    @Override
    protected Bitmap transform(@NonNull Context context,
                               @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        // Each call builds a new GPUImage, so no filter state carries over between transforms.
        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setImage(toTransform);

        gpuImage.setFilter(this.filter);

        toTransform = gpuImage.getBitmapWithFilterApplied();

        return toTransform;

    }

    public <T> T getFilter() {
        // Unchecked cast: the caller chooses T, and a wrong choice throws ClassCastException where
        // the result is used.
        return (T) this.filter;
    }

    @Override
    public boolean equals(Object o) {
        // Equality, hashCode and the disk cache key all take the filter into account.
        if (!(o instanceof GPUImageFilterTransformation)) {
            return false;
        }
        GPUImageFilter other = ((GPUImageFilterTransformation) o).filter;
        return filter == null ? other == null : filter.equals(other);
    }

    @Override
    public int hashCode() {
        // A null filter hashes to the bare constant; otherwise the filter's hash is mixed in with
        // factor 31.
        return 1751294359 + 31 * (filter == null ? 0 : filter.hashCode());
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The key uses the filter's toString, so two filters with equal toString text share a disk
        // cache entry, and a null filter writes the text "null".
        messageDigest.update(String.valueOf(filter).getBytes(Key.CHARSET));
    }

}
