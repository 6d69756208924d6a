/*
 * Turns a decoded GIF resource back into a byte array resource built from the drawable's
 * underlying buffer, so a Glide request can yield raw GIF bytes instead of a drawable.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.nio.ByteBuffer;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.util.ByteBufferUtil;

public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifDrawable = toTranscode.get();
        ByteBuffer byteBuffer = gifDrawable.getBuffer();
        // The byte array becomes a new BytesResource; the incoming GifDrawable resource is not
        // recycled here.
        byte[] gifBytes = ByteBufferUtil.toBytes(byteBuffer);
        return new BytesResource(gifBytes);
    }
}
