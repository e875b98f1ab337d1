/*
 * Keeps elements in insertion order as weak references in a LinkedList, so they can be collected
 * while listed. A collected element leaves its entry behind: it still counts in size and isEmpty,
 * and the getters and removers then return null for it. An index at or beyond size, or an empty
 * list, also gives null instead of an exception.
 */
package com.lorravan.framework.util.weak;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class WeakLinkedList<Bean> implements WeakList<Bean> {

    private LinkedList<WeakReference<Bean>> beans = new LinkedList<>();

    @Override
    public WeakLinkedList add(Bean bean) {
        // Null is skipped silently; the list itself is returned so calls can be chained.
        if (bean != null) {
            beans.add(new WeakReference<>(bean));
        }
        return this;
    }

    @Override
    public Bean get(int index) {
        // Only the upper bound is checked: a negative index reaches LinkedList.get, which throws
        // IndexOutOfBoundsException.
        if (index < size()) {
            WeakReference<Bean> weakReference = beans.get(index);
            return weakReference == null ? null : weakReference.get();
        }
        return null;
    }

    @Override
    public Bean getFirst() {
        if (!beans.isEmpty()) {
            WeakReference<Bean> weakReference = beans.getFirst();
            return weakReference == null ? null : weakReference.get();
        }
        return null;
    }

    @Override
    public Bean getLast() {
        if (!beans.isEmpty()) {
            WeakReference<Bean> weakReference = beans.getLast();
            return weakReference == null ? null : weakReference.get();
        }
        return null;
    }

    @Override
    public Bean remove(int index) {
        if (index < size()) {
            // The entry is removed even when its element was collected, and null then comes back.
            WeakReference<Bean> weakReference = beans.remove(index);
            return weakReference == null ? null : weakReference.get();
        }
        return null;
    }

    @Override
    public Bean removeFirst() {
        if (!beans.isEmpty()) {
            WeakReference<Bean> weakReference = beans.removeFirst();
            return weakReference == null ? null : weakReference.get();
        }
        return null;
    }

    @Override
    public Bean removeLast() {
        if (!beans.isEmpty()) {
            WeakReference<Bean> weakReference = beans.removeLast();
            return weakReference == null ? null : weakReference.get();
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return beans.isEmpty();
    }

    @Override
    public int size() {
        return beans.size();
    }

    @Override
    public void clear() {
        beans.clear();
    }
}
