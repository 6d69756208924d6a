/*
 * Glide transformation that applies a GPUImage brightness filter at a fixed brightness, and
 * compares, hashes and cache-keys itself by that value.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

public class BrightnessTransformation extends GPUImageFilterTransformation {
    private static final int VERSION4 = 1;
    /**
     * Cache-key prefix; updateDiskCacheKey appends the brightness to it.
     */
    private static final String ID ="jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation."+ VERSION4;
    private final float brightness;

    public BrightnessTransformation() {
        this(0.0F);
    }

    public BrightnessTransformation(float brightness) {
        super(new GPUImageBrightnessFilter());
        this.brightness = brightness;
        ((GPUImageBrightnessFilter)this.getFilter()).setBrightness(brightness);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BrightnessTransformation &&
                ((BrightnessTransformation)o).brightness == this.brightness;
    }

    @Override
    public int hashCode() {
        // Equal brightness gives equal hashes; for brightness 0.5, (int)(10 * 1.5) = 15 is added
        // to the constant.
        return -1311211954 + (int)(10.0F * (this.brightness + 1.0F));
    }

    @Override
    public String toString() {
        return "BrightnessFilterTransformation(brightness=" + this.brightness + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The brightness is part of the digest, so images filtered at different brightness get
        // separate disk-cache entries.
        messageDigest.update((ID + this.brightness).getBytes(Key.CHARSET));
    }
}
