/*
 * Provides fixed-capacity object pools. SimplePool keeps released instances in an array used as a
 * stack, so acquire hands back the most recently released one, and SynchronizedPool guards both
 * operations with a dedicated lock for use across threads. Callers acquire an instance and create
 * one themselves when acquire returns null, then release it when done. release never grows past
 * the capacity given at construction and rejects an instance that is already pooled.
 */
package com.zj.zjsdkplug.internal.support;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class Pools {

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    public interface Pool<T> {
        @Nullable
        T acquire();

        boolean release(@NonNull T instance);
    }

    /**
     * Simple (non-synchronized) pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static class SimplePool<T> implements Pool<T> {
        /**
         * Slots 0..size-1 hold pooled instances. Slots at size and above are always null, because
         * acquire clears the slot it empties and release fills only slot size.
         */
        public final Object[] items;
        public int size;

        /**
         * Creates a new instance.
         */
        public SimplePool(int maxPoolSize) {
            // A capacity of zero or less is rejected up front, since an empty array could never
            // hold an instance.
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            items = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                final T instance = (T) items[lastPooledIndex];
                // Clearing the slot drops the pool's reference, so a handed-out object is not kept
                // reachable through the pool.
                items[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The check compares identity (==) over the filled slots only, in a linear scan.
            // Releasing the same object twice throws instead of letting two callers later acquire
            // it.
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            // When the pool is full, the instance is not stored and false is returned, and the
            // caller keeps it. For example, with capacity 2 and two pooled items, a third release
            // returns false.
            if (size < items.length) {
                items[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        public final boolean isInPool(@NonNull T instance) {
            for (int i = 0; i < size; i++) {
                if (items[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Synchronized pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static class SynchronizedPool<T> extends SimplePool<T> {
        public final Object lock = new Object();

        /**
         * Creates a new instance.
         */
        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            // acquire and release lock the same object, so the size and slot updates of one call
            // cannot interleave with another. isInPool is reached under that lock through release.
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(@NonNull T instance) {
            synchronized (lock) {
                return super.release(instance);
            }
        }
    }
}
