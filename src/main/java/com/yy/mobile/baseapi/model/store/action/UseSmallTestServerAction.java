/*
 * Immutable StateAction carrying one boolean flag fixed at construction. UseSmallTestServerReducer
 * handles this class and changes AppState's flag only when the two values differ.
 */
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.StateAction;

public class UseSmallTestServerAction implements StateAction {

    private static final String ACTION_NAME = "YYState_UseSmallTestServerAction";


    private final boolean useSmallTestServer;


    public UseSmallTestServerAction(boolean useSmallTestServer) {
        this.useSmallTestServer = useSmallTestServer;
    }


    /**
     * 获取是否使用小测服
     */
    public boolean isUseSmallTestServer() {
        return useSmallTestServer;
    }


    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.baseapi.model.store.action.YYState_UseSmallTestServerAction";
    }
}
