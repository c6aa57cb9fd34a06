package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

import android.os.Bundle;

/**
 * A download task as the client side sees it: the task's Bundle (see TaskBundle for the keys).
 */
public class TaskInfo {
    private final Bundle bundle;

    private TaskInfo(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * null for a null bundle.
     */
    public static TaskInfo fromBundle(Bundle bundle) {
        return bundle == null ? null : new TaskInfo(bundle);
    }

    public Bundle toBundle() {
        return bundle;
    }

    public long getLong(String key) {
        return bundle.getLong(key);
    }

    /**
     * The int under key, or defaultValue when there is none.
     */
    public int optInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    @Override
    public String toString() {
        return "TaskInfo" + bundle;
    }
}
