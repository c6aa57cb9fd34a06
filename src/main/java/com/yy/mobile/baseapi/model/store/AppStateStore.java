package com.yy.mobile.baseapi.model.store;

import com.yy.mobile.model.InitialAction;
import com.yy.mobile.model.store.BaseStore;

import java.util.List;

/**
 * A store holding an AppState object, initialised with an empty AppState.
 */
public class AppStateStore extends BaseStore<AppState> {

    @Override
    public void initActions(List<InitialAction> initialActions) {
        // The store starts from an all-default AppState: zeros, false and a null startUpState.
        initStore(new AppState.StateBuilder().buildAppState(), initialActions, AppState.createReducers());
    }

    /**
     * Eager singleton; the private constructor below blocks other instances.
     */
    public static final AppStateStore INSTANCE = new AppStateStore();

    private AppStateStore() {
    }
}
