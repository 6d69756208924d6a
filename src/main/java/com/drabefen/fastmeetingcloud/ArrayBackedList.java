/*
 * Presents an array as a fixed-size, read-only List: get and size read the array directly, and
 * contains scans it linearly with null-aware equality.
 */
package com.drabefen.fastmeetingcloud;

import java.util.AbstractList;
import java.util.RandomAccess;

final class ArrayBackedList<T> extends AbstractList<T> implements RandomAccess {

    private final T[] items;

    ArrayBackedList(T[] items) {
        // The array is kept, not copied, so later writes to it show through the list.
        this.items = items;
    }

    @Override
    public boolean contains(Object o) {
        for (T item : items) {
            if (o == null ? item == null : o.equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
