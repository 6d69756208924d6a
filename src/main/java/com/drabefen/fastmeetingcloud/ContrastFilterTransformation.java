/*
 * Glide image transformation that runs a GPUImage contrast filter at a fixed contrast, 1.0 by
 * default. Equality, hash and disk cache key all depend on the contrast, so instances with
 * different values get separate cache entries.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation;

public class ContrastFilterTransformation extends GPUFilterTransformation {

    private static final int VERSION2 = 1;
    private static final String ID_STRING = "jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation." + VERSION2;

    private final float contrast;

    public ContrastFilterTransformation() {
        this(1.0f);
    }

    public ContrastFilterTransformation(float contrast) {
        super(new GPUImageContrastFilter());
        this.contrast = contrast;
        GPUImageContrastFilter filter = (GPUImageContrastFilter) getFilter();
        filter.setContrast(contrast);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContrastFilterTransformation
                && ((ContrastFilterTransformation) o).contrast == contrast;
    }

    @Override
    public int hashCode() {
        // The hash truncates contrast times ten, so 1.25 and 1.29 both add 12; such equal hashes
        // for unequal objects are allowed.
        return -306633601 + (int) (contrast * 10);
    }

    @Override
    public String toString() {
        return "ContrastFilterTransformation(contrast=" + contrast + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key bytes are the ID string followed by the float's text, ending in "1.0" for the
        // default.
        messageDigest.update((ID_STRING + contrast).getBytes(Key.CHARSET));
    }
}
