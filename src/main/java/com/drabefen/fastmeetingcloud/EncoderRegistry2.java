/*
 * Keeps an ordered list of Glide ResourceEncoders, each tied to a resource class. The get method
 * returns the first whose class is the requested class or a supertype of it, or null if none
 * matches. append adds entries at the lowest priority and prepend at the highest. All three
 * methods synchronize on the registry.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry2 {

    private final List<EncoderEntry<?>> encoders = new ArrayList<>();

    private static final class EncoderEntry<T> {
        private final Class<T> dataClass;
        final ResourceEncoder<T> encoder;

        EncoderEntry(
                @NonNull Class<T> dataClass, @NonNull ResourceEncoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handlesClass(@NonNull Class<?> dataClass) {
            // Matches supertypes: an entry for Drawable handles a request for BitmapDrawable.
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }

    public synchronized <Z> void append(@NonNull Class<Z> resourceClass,
                                        @NonNull ResourceEncoder<Z> encoder) {
        encoders.add(new EncoderEntry<>(resourceClass, encoder));
    }

    @Nullable
    public synchronized <Z> ResourceEncoder<Z> get(@NonNull Class<Z> resourceClass) {
        int size = encoders.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry<?> encoder = encoders.get(i);


            if (encoder.handlesClass(resourceClass)) {
                // Because the first match wins, an earlier broad entry (for example one for
                // Object) hides any later, more specific one.
                return (ResourceEncoder<Z>) encoder.encoder;
            }
        }

        return null;
    }

    public synchronized <Z> void prepend(@NonNull Class<Z> resourceClass,
                                         @NonNull ResourceEncoder<Z> encoder) {
        encoders.add(0, new EncoderEntry<>(resourceClass, encoder));
    }
}
