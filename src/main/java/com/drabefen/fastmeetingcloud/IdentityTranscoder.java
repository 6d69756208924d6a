/*
 * Hands a Glide resource through unchanged, for registrations where the decoded type already is
 * the wanted output type; one shared instance serves every type parameter.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.Options;

public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {

    private static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    @SuppressWarnings("Unchecked")
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        // The cast holds because transcode never inspects Z, so the single instance fits any type.
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> inResource, @NonNull Options defaultSize) {
        return inResource;
    }

}
