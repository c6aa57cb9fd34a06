package com.yy.mobile.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * @param <TAction> The type of target action.
 * @param <T> The type of action result.
 */
public interface ActionProcessor<TAction extends ResultAction<T>, T> {
    /**
     * The action class this processor accepts; TAction's result type ties it to the type process
     * returns.
     */
    @NonNull
    Class<TAction> getActionClass();

    /**
     * Handle the action.
     * @param action Target action.
     * @return The result of the given action, may be <tt>null</tt>.
     */
    @Nullable
    T process(TAction action);
}
