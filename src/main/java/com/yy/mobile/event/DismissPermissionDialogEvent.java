package com.yy.mobile.event;

/**
 * Posted on the event bus to close the permission dialog that is showing.
 */
public class DismissPermissionDialogEvent {
}
