/*
 * Contract that builds a presenter of type P for a given target of type T.
 */
package com.yy.android.sniper.api.mvp;

public interface PresenterBinder<T,P> {
	P createPresenter(T t);
}
