package com.yy.mobile.model;

import android.support.annotation.NonNull;

import com.yy.mobile.model.store.State;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Maybe;

/**
 * Introducing the "Store" concept. Stores are not the data layer, they only contain a clip of all the data, maybe
 * cache data included.
 */
public interface Store<TState extends State> {
    /**
     * Returns the state the store currently holds.
     */
    TState getState();

    /**
     * @param action Target action.
     * @return The result of the processor for the given action.
     * @see #dispatchAsync(ResultType)
     */
    <TAction extends ResultType<T>, T> Maybe<T> dispatch(@NonNull final TAction action);

    /**
     * Given a middleware, we have the channel to support asynchronous processing logic flow.
     *
     * @param action Target action.
     * @return The result of the processor for the given action.
     * @see ActionMiddleware
     * @see #dispatch(ResultType)
     */
    <TAction extends ResultType<T>, T> Maybe<T> dispatchAsync(
            @NonNull final TAction action);

    /**
     * @param consumer A stream consumer to handle state events.
     */
    Disposable subscribe(@NonNull final StateConsumer<TState> consumer);

    /**
     * Emits each action with its state as a stream, the stream form of subscribe with a
     * StateConsumer.
     */
    Observable<ActionState<TState>> observe();
}
