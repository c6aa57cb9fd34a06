/*
 * Reducer for AppState's boolean test-server flag. reduce casts its untyped arguments and
 * delegates to reduceUseSmallTestServer. That method returns the given state when the action is
 * null or the flags match, and otherwise a copy with only the flag changed.
 */
package com.yy.mobile.baseapi.model.store.reduce;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.baseapi.model.store.action.UseSmallTestServerAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

/**
 * Applies a UseSmallTestServerAction to the AppState.
 */
public class UseSmallTestServerReducer implements Reducer {
    @Override
    public Object reduce(StateAction action, Object state) {
        // Either cast throws ClassCastException when given any other type.
        AppState appState = (AppState) state;
        UseSmallTestServerAction useSmallTestServerAction = (UseSmallTestServerAction) action;

        return this.reduceUseSmallTestServer(useSmallTestServerAction, appState);
    }

    @Override
    public Class<UseSmallTestServerAction> getActionClass() {
        return UseSmallTestServerAction.class;
    }

    /**
     * Returns a new state when the flag differs, otherwise the given state.
     */
    public AppState reduceUseSmallTestServer(UseSmallTestServerAction action, AppState state) {
        AppState ret;
        // The lock is this class object, so calls on every instance of this reducer run one at a
        // time; the state must be non-null whenever the action is.
        synchronized (UseSmallTestServerReducer.class) {
            if (action == null) return state;

            // There are only two outcomes. For example, false in the state and true in the action
            // build a new state with true, while matching flags return the same object.
            if (state.isUseSmallTestServer() == action.isUseSmallTestServer()) {
                ret = state;
            } else {
                AppState.StateBuilder builder = new AppState.StateBuilder(state);
                builder.setUseSmallTestServer(action.isUseSmallTestServer());
                ret = builder.buildAppState();
            }

        }
        return ret;
    }
}
