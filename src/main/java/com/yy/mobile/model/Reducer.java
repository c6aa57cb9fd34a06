package com.yy.mobile.model;

/**
 * Turns one kind of action and the current state into the next state.
 *
 * @param <TState>  The state type.
 * @param <TAction> The action class this reducer accepts.
 */
public interface Reducer<TState, TAction extends StateAction> {
    /**
     * Returns the next state; returning the given state means nothing changed.
     */
    TState reduce(TAction action, TState state);

    /**
     * The action class this reducer accepts.
     */
    Class<TAction> getActionClass();
}
