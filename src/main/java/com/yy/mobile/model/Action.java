/*
 * Marks a dispatchable action whose result is a Boolean and that names its type.
 */
package com.yy.mobile.model;

/**
 * 去处理的事，例如点击按钮，或者上拉刷新列表。
 */
public interface Action extends ResultType<Boolean> {
    String getActionTypeName();
}
