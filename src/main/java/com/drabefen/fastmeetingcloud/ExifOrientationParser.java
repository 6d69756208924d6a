/*
 * A Glide ImageHeaderParser that only reads the EXIF orientation, using AndroidX ExifInterface.
 * Type detection always answers UNKNOWN. The ByteBuffer variant turns the buffer into a stream and
 * delegates to the stream variant, so both variants share one orientation mapping.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * 为确保与API 27之前的版本兼容，仅在SDK>=27时使用该类
 */
@RequiresApi(27)
public final class ExifOrientationParser implements ImageHeaderParser {

    @Override
    public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool byteArrayPool)
            throws IOException {
        // When the orientation tag is missing, the read falls back to ORIENTATION_NORMAL.
        int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // An explicit UNDEFINED value becomes -1, which is the value Glide's parser interface uses
        // for an unknown orientation.
        if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
            orientation = -1;
        }
        return orientation;
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull InputStream is) {
        return ImageType.UNKNOWN;
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool byteArrayPool)
            throws IOException {
        // The stream is built over the buffer's contents.
        return getOrientation(ByteBufferUtil.toStream(byteBuffer), byteArrayPool);
    }
}
