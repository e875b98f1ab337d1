/*
 * Declares the weak list operations; add returns the list so calls can be chained.
 */
package com.lorravan.framework.util.weak;

interface WeakList<Bean> {
    WeakLinkedList add(Bean bean);

    Bean get(int position);

    Bean getFirst();

    Bean getLast();

    Bean remove(int position);

    Bean removeFirst();

    Bean removeLast();

    boolean isEmpty();

    int size();

    void clear();
}
