/*
 * Wraps a Material corner size and adds a fixed offset to it, never returning less than zero.
 * Nested wrappers collapse into one in the constructor, so equality and hashing compare the
 * innermost size and the summed offset.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OffsetCornerSize implements CornerSize {
    private final CornerSize wrappedSize;
    private final float offset;

    public OffsetCornerSize(float offset, @NonNull CornerSize wrappedSize) {
        // Flatten nested offsets into a single wrapper
        while (wrappedSize instanceof OffsetCornerSize) {
            // Example: offset 2 around an offset-3 wrapper of S yields one wrapper of S with
            // offset 5.
            offset += ((OffsetCornerSize) wrappedSize).offset;
            wrappedSize = ((OffsetCornerSize) wrappedSize).wrappedSize;
        }

        this.wrappedSize = wrappedSize;
        this.offset = offset;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof OffsetCornerSize)) {
            return false;
        }

        OffsetCornerSize that = (OffsetCornerSize) object;
        return wrappedSize.equals(that.wrappedSize) && offset == that.offset;
    }

    @Override
    public float getCornerSize(@NonNull RectF bounds) {
        // Example: wrapped size 4 with offset -6 sums to -2, returned as 0.
        return Math.max(0, wrappedSize.getCornerSize(bounds) + offset);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{wrappedSize, offset});
    }
}
