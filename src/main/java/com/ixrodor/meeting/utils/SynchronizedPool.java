/*
 * A fixed-capacity stack of reusable objects, guarded by a single lock. acquire pops the most
 * recently released instance, or returns null when the pool is empty. release pushes an instance
 * unless that exact object is already stored or every slot is full. Slots at index poolSize and
 * above stay null.
 */
package com.ixrodor.meeting.utils;

import android.util.Log;

import androidx.annotation.NonNull;

public class SynchronizedPool<T> {

    private final Object lock = new Object();

    private final Object[] pool;

    /**
     * Count of occupied slots; entries 0 to poolSize-1 hold instances, and the top of the stack is
     * at poolSize-1.
     */
    private int poolSize;

    public SynchronizedPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    /**
     * Compares by identity (==), not equals, so two distinct but equal objects can both be pooled.
     * It is called only while the lock is held.
     */
    private boolean isInPool(@NonNull T instance) {
        for (int i = 0; i < poolSize; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }

    public T acquire() {
        synchronized (lock) {
            if (poolSize > 0) {
                final int lastPooledIndex = poolSize - 1;
                final Object instance = pool[lastPooledIndex];
                pool[lastPooledIndex] = null;
                poolSize--;
                //noinspection unchecked
                return (T) instance;
            }
            return null;
        }
    }

    public boolean release(@NonNull T instance) {
        synchronized (lock) {
            if (isInPool(instance)) {
                Log.w("SynchronizedPool", "Already in the pool!");
                return false;
            }
            if (poolSize < pool.length) {
                pool[poolSize] = instance;
                poolSize++;
                return true;
            }
            return false;
        }
    }
}
