/*
 * Receives an action paired with a state through a single callback.
 */
package com.yy.mobile.model;

public interface StateConsumer<TState> {
    void accept(ActionState<TState> stateAndAction);
}
