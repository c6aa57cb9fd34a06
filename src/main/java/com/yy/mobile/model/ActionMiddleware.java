package com.yy.mobile.model;

import io.reactivex.Observable;

/**
 * Restrict the scope of affection for {@link Store#dispatchAsync(ResultType)}.
 */
public interface ActionMiddleware {
    /**
     * Tells whether this middleware applies to the action, which limits what handle receives.
     */
    boolean canHandle(Action action);

    /**
     * @param action The for-handled action.
     * @return Actions to be handled instead.
     */
    Observable<? extends Action> handle(Action action);
}
