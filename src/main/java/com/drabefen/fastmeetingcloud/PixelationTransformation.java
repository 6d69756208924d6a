/*
 * Glide transformation that pixelates images through a GPUImage pixelation filter with a
 * configurable pixel size, 10 by default. Equality, hashCode and the disk cache key all depend on
 * pixelSize, so Glide caches each size separately and reuses results for equal sizes.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

public class PixelationTransformation extends GPUImageFilterTransformation {
    /**
     * Changing CACHE_VERSION changes ID and therefore every disk cache key, so entries written
     * under the old value are no longer matched.
     */
    private static final int CACHE_VERSION = 1;
    private static final String ID =
            "jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation."
                    + CACHE_VERSION;

    private final float pixelSize;

    public PixelationTransformation() {
        this(10f);
    }

    /**
     * Creates an instance with the given pixel size.
     */
    public PixelationTransformation(float pixel) {
        super(new GPUImagePixelationFilter());
        this.pixelSize = pixel;
        // The size is set on the filter right after construction, so every render uses it.
        GPUImagePixelationFilter filter = (GPUImagePixelationFilter) getFilter();
        filter.setPixel(pixel);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PixelationTransformation
                && ((PixelationTransformation) o).pixelSize == pixelSize;
    }

    @Override
    public int hashCode() {
        // Truncating pixelSize * 10 gives 1525023760 for 10f. Sizes 10.0f and 10.05f hash alike,
        // which is allowed because equals still tells them apart.
        return 1525023660 + (int) (pixelSize * 10);
    }

    @Override
    public String toString() {
        return "PixelationFilterTransformation(pixel=" + pixelSize + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is ID followed by the size; with the default 10f it ends in
        // "...PixelationFilterTransformation.110.0". It is encoded with Glide's Key.CHARSET, which
        // is UTF-8.
        messageDigest.update((ID + pixelSize).getBytes(Key.CHARSET));
    }
}
