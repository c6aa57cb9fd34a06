/*
 * Immutable StateAction carrying one int start type fixed at construction. StartTypeReducer
 * handles this class and copies the value into AppState only when it differs from the stored one.
 */
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.StateAction;

public class StartTypeAction implements StateAction {

    private static final String ACTION_NAME = "YYState_StartTypeAction";


    private final int startType;


    public StartTypeAction(int startType) {
        this.startType = startType;
    }


    /**
     * 获取启动类型
     */
    public int getStartType() {
        return startType;
    }


    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.baseapi.model.store.action.YYState_StartTypeAction";
    }
}
