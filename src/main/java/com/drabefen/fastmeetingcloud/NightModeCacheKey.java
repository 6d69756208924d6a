/*
 * Forms a Glide cache key that pairs the context's resource signature with the night-mode bits of
 * uiMode. Resources cached under different night settings therefore get different memory and disk
 * keys. forContext builds the key, equals and hashCode compare both parts, and updateDiskCacheKey
 * feeds both into the digest.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.signature.AndroidResourceSignature;
import com.bumptech.glide.util.Util;

public final class NightModeCacheKey implements Key {
    private final int uiMode;
    private final Key wrappedKey;

    private NightModeCacheKey(int uiMode, Key wrappedKey) {
        this.uiMode = uiMode;
        this.wrappedKey = wrappedKey;
    }

    @NonNull
    public static Key forContext(@NonNull Context context) {
        Key signature = AndroidResourceSignature.obtain(context);
        // Masking with 48 (0x30, the value of Configuration.UI_MODE_NIGHT_MASK) keeps only the
        // night bits, so other uiMode changes, such as the UI type, leave the key unchanged.
        return new NightModeCacheKey(context.getResources().getConfiguration().uiMode & 48, signature);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NightModeCacheKey)) {
            return false;
        }
        NightModeCacheKey nightModeCacheKey = (NightModeCacheKey) obj;
        return this.uiMode == nightModeCacheKey.uiMode && this.wrappedKey.equals(nightModeCacheKey.wrappedKey);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(this.wrappedKey, this.uiMode);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.wrappedKey.updateDiskCacheKey(messageDigest);
        // The wrapped key is written first, then uiMode as four big-endian bytes; changing this
        // order or size changes every disk key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }
}
