/*
 * Immutable StateAction carrying one uid fixed at construction. CurrentUidReducer handles this
 * class and writes the uid into AppState only when it differs from the current one.
 */
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.StateAction;

public class CurrentUidAction implements StateAction {

    private static final String ACTION_NAME = "YYState_CurrentUidAction";


    private final long currentUid;


    public CurrentUidAction(long currentUid) {
        this.currentUid = currentUid;
    }


    /**
     * 获取当前UID
     */
    public long getCurrentUid() {
        return currentUid;
    }


    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.baseapi.model.store.action.YYState_CurrentUidAction";
    }
}
