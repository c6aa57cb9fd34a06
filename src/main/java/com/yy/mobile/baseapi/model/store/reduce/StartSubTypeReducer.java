/*
 * Reducer for AppState's start sub type. reduce casts its untyped arguments and delegates to
 * reduceStartSubType. That method returns the given state when the action is null or the value
 * matches, and otherwise a copy with only the sub type changed.
 */
package com.yy.mobile.baseapi.model.store.reduce;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.baseapi.model.store.action.StartSubTypeAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

/**
 * Applies a StartSubTypeAction to the AppState.
 */
public class StartSubTypeReducer implements Reducer {
    @Override
    public Object reduce(StateAction action, Object state) {
        AppState appState = (AppState) state;
        StartSubTypeAction startSubTypeAction = (StartSubTypeAction) action;

        return this.reduceStartSubType(startSubTypeAction, appState);
    }

    @Override
    public Class<StartSubTypeAction> getActionClass() {
        return StartSubTypeAction.class;
    }

    /**
     * Returns a new state when the start sub type differs, otherwise the given state.
     */
    public AppState reduceStartSubType(StartSubTypeAction action, AppState state) {
        AppState ret;
        // The lock is this class object, so calls on every instance of this reducer run one at a
        // time; the state must be non-null whenever the action is.
        synchronized (StartSubTypeReducer.class) {
            if (action == null) return state;

            // For example, sub type 1 in both the state and the action returns the same object, so
            // no new state is built.
            if (state.getStartSubType() == action.getStartSubType()) {
                ret = state;
            } else {
                AppState.StateBuilder builder = new AppState.StateBuilder(state);
                builder.setStartSubType(action.getStartSubType());
                ret = builder.buildAppState();
            }

        }
        return ret;
    }
}
