package com.yy.mobile.event;

/**
 * Asks the current activity to request these runtime permissions.
 */
public class RequestPermissionEvent {
    public final String[] permissions;

    public RequestPermissionEvent(String[] permissions) {
        this.permissions = permissions;
    }
}
