/*
 * Glide model loader that turns MediaStore content uris into InputStream loads, but only for
 * thumbnail-sized requests. Glide builds it through the nested Factory, asks handles() which uris
 * apply, then calls buildLoadData() per request; the returned LoadData pairs a uri-based cache key
 * with a MediaStore thumbnail fetcher.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.signature.ObjectKey;

public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream> {

    private final Context context;

    public MediaStoreUriLoader(Context context) {
        // Keeps the application context rather than the given one, so an Activity passed in is not
        // held alive by the loader.
        this.context = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData<InputStream>(
                    new ObjectKey(uri),
                    ThumbFetcher.buildImageFetcher(context, uri)
            );
        }
        // Null tells Glide this loader cannot serve the request, so a larger or original-size load
        // falls through to other registered loaders.
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri url) {
        return MediaStoreUtil.isMediaStoreUri(url);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new MediaStoreUriLoader(context);
        }

        @Override
        public void teardown() {

        }
    }

}
