package com.yy.mobile.util.collection;

import java.util.LinkedList;

/**
 * A queue of at most maxSize elements; adding to a full queue drops the oldest.
 */
public class FixedSizeQueue<E> extends LinkedList<E> {
    private final int maxSize;

    public FixedSizeQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        while (size() > maxSize) {
            removeFirst();
        }
        return added;
    }

    @Override
    public boolean offer(E e) {
        return add(e);
    }

    @Override
    public void addLast(E e) {
        add(e);
    }
}
