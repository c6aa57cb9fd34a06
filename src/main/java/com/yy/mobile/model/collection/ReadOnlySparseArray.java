package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * Read-only face over an Android SparseArray: it subclasses SparseArray so it can go wherever one
 * is expected, forwards lookups to the delegate and throws from the overridden mutators. The
 * delegate is shared, not copied, so changes made to it elsewhere are visible here.
 */
public final class ReadOnlySparseArray<E> extends SparseArray<E> {
    private final SparseArray<E> delegate;

    public ReadOnlySparseArray(final SparseArray<E> delegate) {
        // The inherited storage starts empty because every overridden read goes to the delegate
        // instead.
        super(0);
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public SparseArray<E> clone() {
        // Returns a copy of the delegate as a plain SparseArray, which can be changed without
        // touching this object or the delegate.
        return delegate.clone();
    }

    @Override
    public E get(final int key) {
        return delegate.get(key);
    }

    @Override
    public E get(final int key, final E valueIfKeyNotFound) {
        return delegate.get(key, valueIfKeyNotFound);
    }

    @Deprecated
    @Override
    public void delete(final int key) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void remove(final int key) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void removeAt(final int index) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void removeAtRange(final int index, final int size) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void put(final int key, final E value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public int keyAt(final int index) {
        return delegate.keyAt(index);
    }

    @Override
    public E valueAt(final int index) {
        return delegate.valueAt(index);
    }

    @Deprecated
    @Override
    public void setValueAt(final int index, final E value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOfKey(final int key) {
        // A negative result means the key is absent, as in SparseArray.indexOfKey.
        return delegate.indexOfKey(key);
    }

    @Override
    public int indexOfValue(final E value) {
        // SparseArray matches values by identity, not equals, so an equal but distinct object
        // gives a negative result.
        return delegate.indexOfValue(value);
    }

    @Deprecated
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void append(final int key, final E value) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Gives the same kind of copy as clone.
     */
    public SparseArray<E> cloneArray() {
        return delegate.clone();
    }
}
