/*
 * Base for read-only collections: each query method forwards to the collection a subclass returns
 * from getDelegate, and each mutator is final and throws UnsupportedOperationException, so
 * subclasses cannot turn writing back on through the Collection methods. Equality and hash code
 * also come from the delegate.
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;

abstract class ReadOnlyCollection<E> implements Collection<E> {
    /**
     * Called anew by every forwarding method, so subclasses return a field and all calls see one
     * backing collection.
     */
    @NonNull
    protected abstract Collection<E> getDelegate();

    /**
     * Marked deprecated so callers get a compile-time warning; the call always throws.
     */
    @Deprecated
    @Override
    public final boolean add(final E o) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean addAll(@NonNull final Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(final Object o) {
        return getDelegate().contains(o);
    }

    @Override
    public final boolean containsAll(@NonNull final Collection<?> collection) {
        return getDelegate().containsAll(collection);
    }

    @Override
    public final boolean isEmpty() {
        return getDelegate().isEmpty();
    }

    @NonNull
    @Override
    public final Iterator<E> iterator() {
        // The delegate's own iterator; its remove throws only because the shown subclasses hand
        // over unmodifiable wrappers.
        return getDelegate().iterator();
    }

    @Deprecated
    @Override
    public final boolean remove(final Object o) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean removeAll(@NonNull final Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean retainAll(@NonNull final Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return getDelegate().size();
    }

    @Override
    public boolean equals(final Object o) {
        // Identity check first; otherwise the delegate's rules apply, so a ReadOnlyList equals any
        // List holding the same elements in the same order.
        return o == this || getDelegate().equals(o);
    }

    @Override
    public int hashCode() {
        return getDelegate().hashCode();
    }

    @NonNull
    @Override
    public final Object[] toArray() {
        return getDelegate().toArray();
    }

    @NonNull
    @Override
    public final <T> T[] toArray(@NonNull final T[] ts) {
        return getDelegate().toArray(ts);
    }
}
