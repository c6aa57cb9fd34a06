/*
 * Holds one state that subclasses set up from initActions, which the constructor calls, by passing
 * the initial state, reducers and initial actions to initStore. dispatch looks up the reducer by
 * the action's exact class and applies it under the store lock. It then publishes the action with
 * the resulting state and returns whether the state reference changed. dispatchAsync runs the same
 * work on the computation scheduler once subscribed, and subscribe filters the published stream
 * per consumer.
 */
package com.yy.mobile.model.store;

import android.support.annotation.NonNull;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.ActionState;
import com.yy.mobile.model.ActionStateConsumer;
import com.yy.mobile.model.InitialAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.ResultType;
import com.yy.mobile.model.StateAction;
import com.yy.mobile.model.StateConsumer;
import com.yy.mobile.model.Store;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A store keeping one state. A dispatched StateAction goes to the reducer registered for its
 * class; the new state replaces the old one and every subscriber gets the action with the state.
 * The result of a dispatched Action is whether the state changed.
 */
public abstract class BaseStore<TState extends State> implements Store<TState> {
    private static final String TAG = "BaseStore";

    /**
     * Keyed by each reducer's getActionClass; a second reducer for the same class replaces the
     * first.
     */
    private final Map<Class<?>, Reducer<TState, ? extends StateAction>> reducers = new HashMap<>();
    /**
     * Serialized so emissions from concurrent dispatches reach subscribers one at a time; as a
     * PublishSubject it replays nothing to late subscribers.
     */
    private final Subject<ActionState<TState>> states = PublishSubject.<ActionState<TState>>create().toSerialized();
    /**
     * Volatile so getState reads the latest state without taking the lock.
     */
    private volatile TState state;

    protected BaseStore() {
        initActions(new ArrayList<InitialAction>());
    }

    /**
     * Sets up the store, normally by calling initStore.
     */
    public abstract void initActions(List<InitialAction> initialActions);

    /**
     * Sets the initial state and the reducers, then applies the initial actions in order.
     */
    protected void initStore(TState initialState, List<InitialAction> initialActions,
                             List<Reducer<TState, ? extends StateAction>> reducerList) {
        // The lock covers only the setup; the initial actions are dispatched afterwards, each
        // taking the lock itself.
        synchronized (this) {
            state = initialState;
            reducers.clear();
            if (reducerList != null) {
                for (Reducer<TState, ? extends StateAction> reducer : reducerList) {
                    reducers.put(reducer.getActionClass(), reducer);
                }
            }
        }
        if (initialActions != null) {
            for (InitialAction action : initialActions) {
                // An initial action whose class has no reducer leaves the state as it is but is
                // still published.
                dispatch(action);
            }
        }
    }

    @Override
    public TState getState() {
        return state;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TAction extends ResultType<T>, T> Maybe<T> dispatch(@NonNull TAction action) {
        // A non-Action publishes nothing and leaves the state untouched.
        if (!(action instanceof Action)) {
            // Only Actions are handled by this store; other results stay empty.
            Logger2.warn(TAG, "no handler for " + action.getClass().getName());
            return Maybe.empty();
        }
        boolean changed = false;
        TState current;
        synchronized (this) {
            // The lookup uses the exact runtime class, so a subclass of a registered action class
            // finds no reducer.
            Reducer<TState, StateAction> reducer = (Reducer<TState, StateAction>) reducers.get(action.getClass());
            if (reducer != null) {
                TState next = reducer.reduce((StateAction) action, state);
                // Compares references: a reducer that returns an equal but new object counts as a
                // change.
                changed = next != state;
                state = next;
            }
            current = state;
            // Published even when no reducer matched, and inside the lock so subscribers see
            // states in dispatch order.
            states.onNext(new ActionState<>((Action) action, current));
        }
        // The result is a Boolean cast to T, so callers receive Boolean whatever T they name.
        return (Maybe<T>) Maybe.just(changed);
    }

    @Override
    public <TAction extends ResultType<T>, T> Maybe<T> dispatchAsync(@NonNull final TAction action) {
        // defer makes dispatch run at subscription rather than at this call; nothing happens until
        // the Maybe is subscribed.
        return Maybe.defer(new Callable<MaybeSource<T>>() {
            @Override
            public MaybeSource<T> call() {
                return dispatch(action);
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * An ActionStateConsumer gets only the action classes it names.
     */
    @Override
    public Disposable subscribe(@NonNull final StateConsumer<TState> consumer) {
        return observe().filter(new Predicate<ActionState<TState>>() {
            @Override
            public boolean test(ActionState<TState> actionState) {
                if (!(consumer instanceof ActionStateConsumer)) {
                    // A plain StateConsumer receives every action.
                    return true;
                }
                List<Class<? extends Action>> classes = ((ActionStateConsumer<TState>) consumer).getActionClasses();
                // The match is on the exact class; a null class list receives nothing.
                return classes != null && classes.contains(actionState.action.getClass());
            }
        }).subscribe(new Consumer<ActionState<TState>>() {
            @Override
            public void accept(ActionState<TState> actionState) {
                consumer.accept(actionState);
            }
        });
    }

    @Override
    public Observable<ActionState<TState>> observe() {
        // Hot stream: observers see only actions dispatched after they subscribe, not the current
        // state.
        return states;
    }
}
