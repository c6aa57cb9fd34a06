/*
 * Immutable StateAction carrying one start time fixed at construction. StartTimeReducer handles
 * this class and copies the value into AppState only when it differs from the stored one.
 */
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.StateAction;

public class StartTimeAction implements StateAction {

    private static final String ACTION_NAME = "YYState_StartTimeAction";


    private final long startTime;


    public StartTimeAction(long startTime) {
        this.startTime = startTime;
    }


    /**
     * 获取启动时间
     */
    public long getStartTime() {
        return startTime;
    }


    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.baseapi.model.store.action.YYState_StartTimeAction";
    }
}
