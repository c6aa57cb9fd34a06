package com.yy.mobile.event;

import android.app.Activity;

/**
 * Asks for the permission dialog over the given activity.
 */
public class ShowPermissionDialogEvent {
    public final Activity activity;

    public ShowPermissionDialogEvent(Activity activity) {
        this.activity = activity;
    }
}
