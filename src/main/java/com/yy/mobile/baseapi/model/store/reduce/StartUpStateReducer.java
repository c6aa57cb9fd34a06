/*
 * Reducer for AppState's StartUpState reference. reduce casts its untyped arguments and delegates
 * to reduceStartUpState. That method returns the given state when the action is null or holds the
 * very same object, and otherwise a copy pointing at the action's object, which may be null.
 */
package com.yy.mobile.baseapi.model.store.reduce;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.baseapi.model.store.action.StartUpStateAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

/**
 * Applies a StartUpStateAction to the AppState.
 */
public class StartUpStateReducer implements Reducer {
    @Override
    public Object reduce(StateAction action, Object state) {
        AppState appState = (AppState) state;
        StartUpStateAction startUpStateAction = (StartUpStateAction) action;

        return this.reduceStartUpState(startUpStateAction, appState);
    }

    @Override
    public Class<StartUpStateAction> getActionClass() {
        return StartUpStateAction.class;
    }

    /**
     * Returns a new state when the start up state is a different instance, otherwise the given state.
     */
    public AppState reduceStartUpState(StartUpStateAction action, AppState state) {
        AppState ret;
        // The lock is this class object, so calls on every instance of this reducer run one at a
        // time; the state must be non-null whenever the action is.
        synchronized (StartUpStateReducer.class) {
            if (action == null) return state;

            // This compares references with ==, so two distinct StartUpState objects still produce
            // a new state. Each getter logs when its value is null, and both null counts as a
            // match.
            if (state.getStartUpState() == action.getStartUpState()) {
                ret = state;
            } else {
                AppState.StateBuilder builder = new AppState.StateBuilder(state);
                builder.setStartUpState(action.getStartUpState());
                ret = builder.buildAppState();
            }

        }
        return ret;
    }
}
