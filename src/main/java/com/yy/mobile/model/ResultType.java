package com.yy.mobile.model;

/**
 * 可以被Store派遣处理的对象，是存在处理结果的，即使结果并不有用
 * @param <T> The result type.
 */
public interface ResultType<T> {
}
