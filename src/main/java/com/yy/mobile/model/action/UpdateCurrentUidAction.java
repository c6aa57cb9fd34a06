/*
 * Action carrying a user id as a long that is fixed at construction; its type name is the
 * package-qualified name built from a constant each time it is asked for.
 */
package com.yy.mobile.model.action;

import com.yy.mobile.model.Action;

/**
 * 更换当前用户。
 */
public class UpdateCurrentUidAction implements Action {
    private static final String typeName = "UpdateCurrentUidAction";

    private final long uid;

    public UpdateCurrentUidAction(final long uid) {
        this.uid = uid;
    }

    public long getCurrentUid() {
        return uid;
    }

    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action." + typeName;
    }
}
