/*
 * Reducer for AppState's uid. reduce casts its untyped arguments and delegates to
 * reduceCurrentUid. That method returns the given state when the action is null or the uid already
 * matches, and otherwise a copy with only the uid changed.
 */
package com.yy.mobile.baseapi.model.store.reduce;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.baseapi.model.store.action.CurrentUidAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

/**
 * Applies a CurrentUidAction to the AppState.
 */
public class CurrentUidReducer implements Reducer {
    @Override
    public Object reduce(StateAction action, Object state) {
        // Either cast throws ClassCastException when given any other type.
        AppState appState = (AppState) state;
        CurrentUidAction currentUidAction = (CurrentUidAction) action;

        return this.reduceCurrentUid(currentUidAction, appState);
    }

    @Override
    public Class<CurrentUidAction> getActionClass() {
        return CurrentUidAction.class;
    }

    /**
     * Returns a new state when the uid differs, otherwise the given state.
     */
    public AppState reduceCurrentUid(CurrentUidAction action, AppState state) {
        AppState ret;
        // The lock is this class object, so calls on every instance of this reducer run one at a
        // time. Other reducers use their own locks.
        synchronized (CurrentUidReducer.class) {
            if (action == null) return state;

            // For example, a state with uid 0 and an action with uid 42 give a new state with uid
            // 42. An action with uid 0 returns the same object.
            if (state.getCurrentUid() == action.getCurrentUid()) {
                ret = state;
            } else {
                AppState.StateBuilder builder = new AppState.StateBuilder(state);
                builder.setCurrentUid(action.getCurrentUid());
                ret = builder.buildAppState();
            }

        }
        return ret;
    }
}
