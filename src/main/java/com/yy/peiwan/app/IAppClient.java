/*
 * Notification client that is told when app initialisation has finished.
 */
package com.yy.peiwan.app;

import com.yy.common.notification.INotificationClient;

public interface IAppClient extends INotificationClient {
    void onAppInitFinish();
}
