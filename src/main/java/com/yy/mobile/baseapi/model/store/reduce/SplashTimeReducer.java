/*
 * Reducer for AppState's splash time. reduce casts its untyped arguments and delegates to
 * reduceSplashTime. That method returns the given state when the action is null or the time
 * already matches, and otherwise a copy with only that time changed.
 */
package com.yy.mobile.baseapi.model.store.reduce;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.baseapi.model.store.action.SplashTimeAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

/**
 * Applies a SplashTimeAction to the AppState.
 */
public class SplashTimeReducer implements Reducer {
    @Override
    public Object reduce(StateAction action, Object state) {
        AppState appState = (AppState) state;
        SplashTimeAction splashTimeAction = (SplashTimeAction) action;

        return this.reduceSplashTime(splashTimeAction, appState);
    }

    @Override
    public Class<SplashTimeAction> getActionClass() {
        return SplashTimeAction.class;
    }

    /**
     * Returns a new state when the splash time differs, otherwise the given state.
     */
    public AppState reduceSplashTime(SplashTimeAction action, AppState state) {
        AppState ret;
        // The lock is this class object, so calls on every instance of this reducer run one at a
        // time; the state must be non-null whenever the action is.
        synchronized (SplashTimeReducer.class) {
            if (action == null) return state;

            // For example, splash time 0 in the state and 1500 in the action build a new state
            // holding 1500, with every other field copied.
            if (state.getSplashTime() == action.getSplashTime()) {
                ret = state;
            } else {
                AppState.StateBuilder builder = new AppState.StateBuilder(state);
                builder.setSplashTime(action.getSplashTime());
                ret = builder.buildAppState();
            }

        }
        return ret;
    }
}
