package com.yy.mobile.model;

/**
 * An action that a Reducer of the store turns into a new state.
 */
public interface StateAction extends Action {
}
