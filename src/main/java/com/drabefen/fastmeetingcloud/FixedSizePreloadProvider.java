/*
 * Gives Glide's list preloader the same width and height for every item, whatever its position.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.ListPreloader;

public class FixedSizePreloadProvider<T> implements ListPreloader.PreloadSizeProvider<T> {

    private final int[] size;

    public FixedSizePreloadProvider(int width, int height) {
        this.size = new int[]{width, height};
    }

    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull T item, int adapterPosition, int itemPosition) {
        // Returns the same array on every call, so a change made by a caller carries over to later
        // calls.
        return size;
    }
}
