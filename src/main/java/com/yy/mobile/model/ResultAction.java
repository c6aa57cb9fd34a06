/*
 * Marker for dispatchable types whose result is of type T; declares no methods.
 */
package com.yy.mobile.model;

public interface ResultAction<T> extends ResultType<T> {
}
