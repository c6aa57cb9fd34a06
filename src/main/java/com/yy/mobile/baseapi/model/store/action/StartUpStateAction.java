/*
 * Immutable StateAction carrying one StartUpState reference, which may be null.
 * StartUpStateReducer handles this class and stores the reference in AppState when it is a
 * different object from the current one.
 */
package com.yy.mobile.baseapi.model.store.action;

import android.util.Log;

import com.yy.mobile.baseapi.model.store.StartUpState;
import com.yy.mobile.model.StateAction;

public class StartUpStateAction implements StateAction {

    private static final String ACTION_NAME = "YYState_StartUpStateAction";


    private final StartUpState startUpState;


    public StartUpStateAction(StartUpState startUpState) {
        this.startUpState = startUpState;
    }


    /**
     * 获取启动状态
     */
    public StartUpState getStartUpState() {
        // Null is logged under ACTION_NAME at debug level but still returned, and the reducer
        // stores it like any other value.
        if (startUpState == null) {
            Log.d(ACTION_NAME, "getStartUpState will return null.");
        }
        return startUpState;
    }


    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.baseapi.model.store.action.YYState_StartUpStateAction";
    }
}
