/*
 * Pairs a native pointer value with a length in two public, mutable fields.
 */
package com.drabefen.fastmeetingcloud;

public final class NativeBuffer {
    public long pointer;

    public int length;

    public NativeBuffer(long pointer, int length) {
        this.pointer = pointer;
        this.length = length;
    }
}
