package com.yy.mobile.model;

/**
 * A state action the store applies once, right after its initial state is set.
 */
public interface InitialAction extends StateAction {
}
