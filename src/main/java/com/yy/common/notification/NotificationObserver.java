/*
 * Empty marker interface with no methods for notification observers.
 */
package com.yy.common.notification;

public interface NotificationObserver {
}
