/*
 * Glide Transformation that leaves every resource as it is, shared through one stateless instance.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class NoOpTransformation<T> implements Transformation<T> {
    private static final Transformation<?> IDENTITY = new NoOpTransformation<>();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    private NoOpTransformation() {
    }

    @NonNull
    public static <T> NoOpTransformation<T> getInstance() {
        // One instance serves every type T, since it holds no state.
        return (NoOpTransformation) IDENTITY;
    }

    @Override
    @NonNull
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
