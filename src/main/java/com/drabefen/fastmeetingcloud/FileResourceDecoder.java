/*
 * Glide decoder that passes a File through as a FileResource without reading or resizing it.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.file.FileResource;

public class FileResourceDecoder implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        // Because this returns true unconditionally, the decoder accepts every File source
        // whatever the options.
        return true;
    }

    @Override
    public Resource<File> decode(@NonNull File source, int width, int height,
                                 @NonNull Options options) {
        return new FileResource(source);
    }
}
