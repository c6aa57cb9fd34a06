package com.yy.mobile.rxbus;

import io.reactivex.functions.Predicate;

/**
 * Lets through the events of one class (and its subclasses).
 */
public class TypeFilter<T> implements Predicate<Object> {
    private final Class<T> cls;

    public TypeFilter(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public boolean test(Object event) {
        return cls.isInstance(event);
    }
}
