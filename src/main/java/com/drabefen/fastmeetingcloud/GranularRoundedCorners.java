/*
 * A bitmap transformation that rounds each corner with its own radius, given in top-left,
 * top-right, bottom-right, bottom-left order. The equals method, hashCode and the disk cache key
 * all come from the same four radii, so two instances with equal radii share cached results.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

public final class GranularRoundedCorners extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    private final float bottomLeft;
    private final float bottomRight;
    private final float topLeft;
    private final float topRight;

    public GranularRoundedCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The rounding applies to the bitmap at its current size, since outWidth and outHeight are
        // not passed on.
        return TransformationUtils.roundedCorners(pool, toTransform, this.topLeft, this.topRight, this.bottomRight, this.bottomLeft);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GranularRoundedCorners)) {
            return false;
        } else {
            GranularRoundedCorners other = (GranularRoundedCorners)o;
            return this.topLeft == other.topLeft && this.topRight == other.topRight && this.bottomRight == other.bottomRight && this.bottomLeft == other.bottomLeft;
        }
    }

    @Override
    public int hashCode() {
        // Each radius is folded into the running hash in the same order that equals checks them,
        // starting from a fixed seed.
        int result = Util.hashCode(-2013597734, Util.hashCode(this.topLeft));
        result = Util.hashCode(this.topRight, result);
        result = Util.hashCode(this.bottomRight, result);
        return Util.hashCode(this.bottomLeft, result);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Sixteen bytes hold the four radii as 4-byte floats in constructor order after the ID
        // bytes, so changing any radius changes the cache key.
        messageDigest.update(ByteBuffer.allocate(16)
                .putFloat(this.topLeft)
                .putFloat(this.topRight)
                .putFloat(this.bottomRight)
                .putFloat(this.bottomLeft)
                .array());
    }
}
