/*
 * Glide cache key that wraps any non-null object. Equality and hash code are delegated to that
 * object, and the disk cache digest is fed the bytes of its toString in Key's CHARSET.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey)o;
            return this.object.equals(other.object);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.object.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Two objects with the same toString give the same disk cache key even when equals tells
        // them apart.
        messageDigest.update(this.object.toString().getBytes(CHARSET));
    }
}
