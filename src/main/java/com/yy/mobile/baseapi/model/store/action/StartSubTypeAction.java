/*
 * Immutable StateAction carrying one int sub type fixed at construction. StartSubTypeReducer
 * handles this class and copies the value into AppState only when it differs from the stored one.
 */
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.StateAction;

public class StartSubTypeAction implements StateAction {

    private static final String ACTION_NAME = "YYState_StartSubTypeAction";


    private final int startSubType;


    public StartSubTypeAction(int startSubType) {
        this.startSubType = startSubType;
    }


    /**
     * 获取启动子类型
     */
    public int getStartSubType() {
        return startSubType;
    }


    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.baseapi.model.store.action.YYState_StartSubTypeAction";
    }
}
