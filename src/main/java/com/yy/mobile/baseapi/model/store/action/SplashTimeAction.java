/*
 * Immutable StateAction carrying one splash time fixed at construction. SplashTimeReducer handles
 * this class and copies the value into AppState only when it differs from the stored one.
 */
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.StateAction;

public class SplashTimeAction implements StateAction {

    private static final String ACTION_NAME = "YYState_SplashTimeAction";


    private final long splashTime;


    public SplashTimeAction(long splashTime) {
        this.splashTime = splashTime;
    }


    /**
     * 获取闪屏时间
     */
    public long getSplashTime() {
        return splashTime;
    }


    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.baseapi.model.store.action.YYState_SplashTimeAction";
    }
}
