/*
 * Keeps a set of elements without holding on to them. Each element is a key of a WeakHashMap, so
 * it drops out once nothing else references it strongly. Every Set method works through that map
 * or its key-set iterator, and the bulk methods loop over add, remove or that iterator. A weak
 * reference also tracks the last element that add newly inserted, for getLast.
 */
package com.lorravan.framework.util.weak;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakHashSet<Bean> implements Set<Bean> {

    /**
     * Every stored value is the constant 1; only the keys matter, and the map holds them weakly.
     */
    private WeakHashMap<Bean, Object> hashMap;
    /**
     * Only add changes this, so after remove or clear it can still return an element no longer in
     * the set.
     */
    private WeakReference<Bean> lastRef;

    public WeakHashSet() {
        hashMap = new WeakHashMap<>();
    }

    public WeakHashSet(int initialCapacity) {
        hashMap = new WeakHashMap<>(initialCapacity);
    }

    public WeakHashSet(int initialCapacity, float loadFactor) {
        hashMap = new WeakHashMap<>(initialCapacity, loadFactor);
    }

    @Override
    public boolean add(Bean bean) {
        // Every stored value is 1, so a null previous value means the element was absent.
        // Re-adding an existing element leaves lastRef unchanged.
        Object result = hashMap.put(bean, 1);
        boolean added = result == null;
        if (added) {
            if (lastRef != null) {
                // Clearing the old reference does not affect its element; the reference just stops
                // returning it.
                lastRef.clear();
            }
            // Held weakly, so it does not keep the element in the map; getLast() can return null
            // once the element is collected, even while the map has not yet purged it.
            lastRef = new WeakReference<>(bean);
        }
        return added;
    }

    /**
     * 获取最后一个添加的元素
     */
    public Bean getLast() {
        // Null if nothing was added yet or the last added element has been collected.
        return lastRef == null ? null : lastRef.get();
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends Bean> collection) {
        boolean changed = false;
        for (Bean bean : collection) {
            // Going through add leaves lastRef on the last new element in the collection's
            // iteration order.
            if (this.add(bean)) {
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void clear() {
        hashMap.clear();
    }

    @Override
    public boolean contains(Object object) {
        return hashMap.containsKey(object);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        for (Object object : collection) {
            if (!this.contains(object)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return hashMap.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<Bean> iterator() {
        // removeAll and retainAll call remove on this iterator; changing the set by other means
        // while iterating makes it throw ConcurrentModificationException.
        return hashMap.keySet().iterator();
    }

    @Override
    public boolean remove(Object object) {
        Object result = hashMap.remove(object);
        return result != null;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        boolean changed = false;
        int hashMapSize = this.size();
        int collectionSize = collection.size();
        // Example: with 10 elements here and 3 in the collection, three remove calls suffice; with
        // 3 here and 10 there, each of the 3 is tested with collection.contains.
        if (hashMapSize > collectionSize) {
            //iterate over the smaller collection and remove each of its items
            for (Object collectionItem : collection) {
                boolean removed = this.remove(collectionItem);
                if (removed || changed) {
                    changed = true;
                }
            }
        } else {
            //iterate over this set and remove items contained in the collection
            for (Iterator<Bean> iterator = this.iterator(); iterator.hasNext(); ) {
                Bean bean = iterator.next();
                if (collection.contains(bean)) {
                    iterator.remove();
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        boolean changed = false;
        for (Iterator<Bean> iterator = this.iterator(); iterator.hasNext(); ) {
            Bean bean = iterator.next();
            // An empty collection removes every element.
            if (!collection.contains(bean)) {
                iterator.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public int size() {
        return hashMap.size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return toArrayList().toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        return toArrayList().toArray(array);
    }

    private ArrayList<Bean> toArrayList() {
        // The size is only a capacity hint; the loop copies the elements still present, holding
        // them strongly in the result.
        ArrayList<Bean> arrayList = new ArrayList<>(this.size());
        for (Bean bean : this) {
            arrayList.add(bean);
        }
        return arrayList;
    }
}
