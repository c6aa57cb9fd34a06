/*
 * Immutable pairing of an action with a state, both fields set once by the constructor.
 */
package com.yy.mobile.model;

public final class ActionState<TState> {
    public final Action action;
    public final TState state;

    public ActionState(final Action action, final TState state) {
        this.action = action;
        this.state = state;
    }
}
