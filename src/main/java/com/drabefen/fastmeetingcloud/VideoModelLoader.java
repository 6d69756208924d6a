/*
 * A Glide model loader that serves MediaStore video Uris through a video thumbnail fetcher, but
 * only for thumbnail-sized requests that ask for the default frame. Otherwise buildLoadData
 * returns null and the request is left to other loaders. The nested factory builds a new loader on
 * each build call and has nothing to tear down.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.signature.ObjectKey;

public class VideoModelLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public VideoModelLoader(Context context) {
        // The factory passes its context through unchanged; keeping only the application context
        // here means no Activity is held by the loader.
        appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri,
                                              int width, int height, @NonNull Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height) && isUnknownDuration(options)) {
            // The cache key is the Uri alone, because the checks above have already fixed both the
            // size and the frame.
            return new LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(appContext, uri));
        }

        return null;
    }

    private boolean isUnknownDuration(Options options) {
        Long videoDuration = options.get(VideoDecoder.TARGET_FRAME);

        // A null TARGET_FRAME counts as false; only DEFAULT_FRAME, where no specific frame was
        // asked for, takes the thumbnail path.
        return videoDuration != null && videoDuration == VideoDecoder.DEFAULT_FRAME;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    public static class VideoModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context appContext;

        public VideoModelLoaderFactory(Context context) {
            this.appContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoModelLoader(appContext);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
