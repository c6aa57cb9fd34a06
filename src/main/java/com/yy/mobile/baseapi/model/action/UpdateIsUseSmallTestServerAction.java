/*
 * Immutable Action carrying one boolean fixed at construction. It implements Action rather than
 * StateAction, and none of the reducers listed in AppState.createReducers takes this class.
 * getActionTypeName returns a fixed string literal.
 */
package com.yy.mobile.baseapi.model.action;

import com.yy.mobile.model.Action;

public class UpdateIsUseSmallTestServerAction implements Action {

    private static final String ACTION_NAME = "UpdateIsUseSmallTestServerAction";

    private final boolean useSmallTestServer;


    public UpdateIsUseSmallTestServerAction(boolean useSmallTestServer) {
        this.useSmallTestServer = useSmallTestServer;
    }

    public boolean isUseSmallTestServer() {
        return useSmallTestServer;
    }

    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.UpdateIsUseSmallTestServerAction";
    }
}
