package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Immutable List built on the collection base; index-based reads forward to an unmodifiable list
 * and index-based writes throw.
 */
public final class ReadOnlyList<E> extends ReadOnlyCollection<E> implements List<E> {
    private final List<E> list;

    /**
     * Copies by default, so later changes to data do not show through.
     */
    public ReadOnlyList(@NonNull final List<E> data) {
        this(data, false);
    }

    /**
     * With wrap true the caller's list is shared and its later changes appear here; with false an
     * ArrayList snapshot is taken, e.g. data [1, 2] followed by data.add(3) still leaves size 2.
     */
    public ReadOnlyList(@NonNull final List<E> data, final boolean wrap) {
        final List<E> copy = wrap ? data : new ArrayList<>(data);
        // The unmodifiable wrapper also blocks writes made through iterators, list iterators and
        // sublists.
        this.list = Collections.unmodifiableList(copy);
    }

    @NonNull
    @Override
    protected Collection<E> getDelegate() {
        return list;
    }

    @Deprecated
    @Override
    public void add(final int index, final E element) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public boolean addAll(final int index, @NonNull final Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E get(final int index) {
        return list.get(index);
    }

    @Override
    public int indexOf(final Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(final Object o) {
        return list.lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator() {
        return list.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(final int index) {
        return list.listIterator(index);
    }

    @Deprecated
    @Override
    public E remove(final int index) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public E set(final int index, final E element) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public List<E> subList(final int start, final int end) {
        // The sublist is a view over the same data and cannot be modified; bounds outside 0..size
        // throw IndexOutOfBoundsException as in List.subList.
        return list.subList(start, end);
    }
}
