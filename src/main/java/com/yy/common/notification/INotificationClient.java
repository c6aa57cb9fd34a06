package com.yy.common.notification;

/**
 * Marks a client interface whose calls NotificationCenter hands out to the observers of it.
 */
public interface INotificationClient {
}
