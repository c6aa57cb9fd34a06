package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Immutable Map that forwards every read to an unmodifiable map and throws
 * UnsupportedOperationException from clear, put, putAll and remove.
 */
public final class ReadOnlyMap<K, V> implements Map<K, V> {
    private final Map<K, V> map;

    /**
     * Copies by default, so later changes to data do not show through.
     */
    public ReadOnlyMap(@NonNull final Map<K, V> data) {
        this(data, false);
    }

    /**
     * With wrap true the caller's map is shared and its later changes appear here; with false it
     * is copied into a HashMap, which does not keep the source's iteration order, so a sorted
     * map's keys may come back unordered.
     */
    public ReadOnlyMap(@NonNull final Map<K, V> data, final boolean wrap) {
        final Map<K, V> copy = wrap ? data : new HashMap<>(data);
        // Because entrySet, keySet and values come from this wrapper, removing through them or
        // calling setValue on an entry also throws.
        map = Collections.unmodifiableMap(copy);
    }

    @Deprecated
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(final Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(final Object value) {
        return map.containsValue(value);
    }

    @NonNull
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public V get(final Object key) {
        return map.get(key);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @NonNull
    @Override
    public Set<K> keySet() {
        return map.keySet();
    }

    @Deprecated
    @Override
    public V put(final K key, final V value) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void putAll(@NonNull final Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public V remove(final Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return map.size();
    }

    @NonNull
    @Override
    public Collection<V> values() {
        return map.values();
    }
}
