package com.yy.peiwan.notify;

/**
 * Keys of the push broadcasts the app's receivers share.
 */
public class NotifyCenter {
    /** Extra naming the push channel (a CommonHelper.PUSH_CHANNEL_* value) a message came through. */
    public static final String PUSH_CHANNEL = "push_channel";
}
