/*
 * Reducer for AppState's start type. reduce casts its untyped arguments and delegates to
 * reduceStartType. That method returns the given state when the action is null or the type
 * matches, and otherwise a copy with only the start type changed.
 */
package com.yy.mobile.baseapi.model.store.reduce;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.baseapi.model.store.action.StartTypeAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

/**
 * Applies a StartTypeAction to the AppState.
 */
public class StartTypeReducer implements Reducer {
    @Override
    public Object reduce(StateAction action, Object state) {
        AppState appState = (AppState) state;
        StartTypeAction startTypeAction = (StartTypeAction) action;

        return this.reduceStartType(startTypeAction, appState);
    }

    @Override
    public Class<StartTypeAction> getActionClass() {
        return StartTypeAction.class;
    }

    /**
     * Returns a new state when the start type differs, otherwise the given state.
     */
    public AppState reduceStartType(StartTypeAction action, AppState state) {
        AppState ret;
        // The lock is this class object, so calls on every instance of this reducer run one at a
        // time; the state must be non-null whenever the action is.
        synchronized (StartTypeReducer.class) {
            if (action == null) return state;

            // For example, start type 0 in the state and 2 in the action build a new state with
            // type 2 and every other field copied.
            if (state.getStartType() == action.getStartType()) {
                ret = state;
            } else {
                AppState.StateBuilder builder = new AppState.StateBuilder(state);
                builder.setStartType(action.getStartType());
                ret = builder.buildAppState();
            }

        }
        return ret;
    }
}
