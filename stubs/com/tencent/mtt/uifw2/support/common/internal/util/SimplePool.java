/* Stand-in for the host browser's object pool: keeps up to maxSize released objects for reuse. */
package com.tencent.mtt.uifw2.support.common.internal.util;

public class SimplePool<T> {
    private final Object[] items;
    private int size;

    public SimplePool(int maxSize) {
        items = new Object[maxSize];
    }

    /** A pooled object, or null when the pool is empty. */
    @SuppressWarnings("unchecked")
    public T acquire() {
        if (size == 0) {
            return null;
        }
        T item = (T) items[--size];
        items[size] = null;
        return item;
    }

    /** Keeps the object unless the pool is full; false if it was not kept. */
    public boolean release(T item) {
        if (size == items.length) {
            return false;
        }
        items[size++] = item;
        return true;
    }
}
