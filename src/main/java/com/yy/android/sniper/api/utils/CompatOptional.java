/*
 * Holds an optional value: ofNullable maps null to the one shared EMPTY instance and wraps
 * anything else, and get throws NoSuchElementException when nothing is held.
 */
package com.yy.android.sniper.api.utils;

/**
 * A value that may be absent (java.util.Optional for older Android).
 */
public final class CompatOptional<T> {
    private static final CompatOptional<?> EMPTY = new CompatOptional<Object>(null);

    private final T value;

    private CompatOptional(T value) {
        this.value = value;
    }

    /**
     * The unchecked cast cannot go wrong at runtime because EMPTY holds no value of any type.
     */
    @SuppressWarnings("unchecked")
    public static <T> CompatOptional<T> empty() {
        return (CompatOptional<T>) EMPTY;
    }

    public static <T> CompatOptional<T> ofNullable(T value) {
        return value == null ? CompatOptional.<T>empty() : new CompatOptional<T>(value);
    }

    public T get() {
        if (value == null) {
            throw new java.util.NoSuchElementException("No value present");
        }
        return value;
    }
}
