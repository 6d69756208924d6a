/*
 * An abstract Observable that carries a key. The key is fixed at construction by the subclass and
 * returned by getKey.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

public abstract class ObservableWithKey<K, T> extends Observable<T> {
    final K key;

    protected ObservableWithKey(@NonNull K key) {
        this.key = key;
    }

    @NonNull
    public K getKey() {
        return this.key;
    }
}
