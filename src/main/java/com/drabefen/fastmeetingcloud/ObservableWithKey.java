package com.drabefen.fastmeetingcloud;

/**
 * Keeps the key given at construction. The key cannot be reassigned afterwards.
 */
public abstract class ObservableWithKey<K, T> extends FlowableBridge<T> {
    final K key;

    protected ObservableWithKey(@Nonnull K key) {
        this.key = key;
    }

    @Nonnull
    public K getKey() {
        return this.key;
    }
}
