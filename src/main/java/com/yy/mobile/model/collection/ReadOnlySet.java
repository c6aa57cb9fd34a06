package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Immutable Set on the collection base; all Set behaviour comes from the base, so only
 * construction is defined here.
 */
public final class ReadOnlySet<E> extends ReadOnlyCollection<E> implements Set<E> {
    private final Set<E> set;

    public ReadOnlySet(@NonNull final Set<E> data) {
        this(data, false);
    }

    /**
     * With wrap true the caller's set is shared; with false it is copied into a HashSet, so a
     * sorted set loses its order and membership then uses equals and hashCode.
     */
    public ReadOnlySet(@NonNull final Set<E> data, final boolean wrap) {
        final Set<E> copy = wrap ? data : new HashSet<>(data);
        set = Collections.unmodifiableSet(copy);
    }

    @NonNull
    @Override
    protected Collection<E> getDelegate() {
        return set;
    }
}
