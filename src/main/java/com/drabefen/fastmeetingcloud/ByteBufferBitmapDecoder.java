/*
 * Lets Glide decode an in-memory ByteBuffer into a Bitmap through the platform ImageDecoder. The
 * buffer is wrapped as an ImageDecoder source and handed to Glide's ImageDecoder-based bitmap
 * decoder, which applies the requested width, height and options.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;

/**
 * ImageDecoder exists only from Android P, so this class must not be loaded on earlier releases.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    private final BitmapImageDecoderResourceDecoder delegate;

    public ByteBufferBitmapDecoder() {
        delegate = new BitmapImageDecoderResourceDecoder();
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
        ImageDecoder.Source drawableSource = ImageDecoder.createSource(source);
        return delegate.decode(drawableSource, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
        // Claims every buffer, so format problems surface only when decode runs.
        return true;
    }
}
