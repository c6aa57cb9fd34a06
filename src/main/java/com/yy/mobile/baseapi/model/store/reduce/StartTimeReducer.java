/*
 * Reducer for AppState's start time. reduce casts its untyped arguments and delegates to
 * reduceStartTime. That method returns the given state when the action is null or the time
 * matches, and otherwise a copy with only the start time changed.
 */
package com.yy.mobile.baseapi.model.store.reduce;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.baseapi.model.store.action.StartTimeAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

/**
 * Applies a StartTimeAction to the AppState.
 */
public class StartTimeReducer implements Reducer {
    @Override
    public Object reduce(StateAction action, Object state) {
        AppState appState = (AppState) state;
        StartTimeAction startTimeAction = (StartTimeAction) action;

        return this.reduceStartTime(startTimeAction, appState);
    }

    @Override
    public Class<StartTimeAction> getActionClass() {
        return StartTimeAction.class;
    }

    /**
     * Returns a new state when the start time differs, otherwise the given state.
     */
    public AppState reduceStartTime(StartTimeAction action, AppState state) {
        AppState ret;
        // The lock is this class object, so calls on every instance of this reducer run one at a
        // time; the state must be non-null whenever the action is.
        synchronized (StartTimeReducer.class) {
            if (action == null) return state;

            // For example, start time 100 in the state and 250 in the action build a new state
            // holding 250; equal times return the input.
            if (state.getStartTime() == action.getStartTime()) {
                ret = state;
            } else {
                AppState.StateBuilder builder = new AppState.StateBuilder(state);
                builder.setStartTime(action.getStartTime());
                ret = builder.buildAppState();
            }

        }
        return ret;
    }
}
