/*
 * Lets Glide use a Bitmap that is already decoded as its own decode source. handles accepts every
 * input, and decode wraps the bitmap unchanged in a Resource.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Util;

public final class BitmapResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {
    private static final class BitmapResource implements Resource<Bitmap> {

        private final Bitmap bitmap;

        BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }

        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        /**
         * The size comes from Glide's Util byte-size calculation for the bitmap, which is the
         * figure Glide uses for memory accounting.
         */
        @Override
        public int getSize() {
            return Util.getBitmapByteSize(bitmap);
        }

        /**
         * Nothing is released here, so the Bitmap stays with whoever supplied it.
         */
        @Override
        public void recycle() {

        }
    }

    @Override
    public boolean handles(@NonNull Bitmap source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull Bitmap source, int width, int height, @NonNull Options options) {
        return new BitmapResource(source);
    }
}
