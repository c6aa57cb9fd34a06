/*
 * Listener notified of app visibility changes and of app initialisation finishing.
 */
package com.yy.core.app;

import com.yy.common.notification.NotifyListener;

public interface IAppClient extends NotifyListener {

    /**
     * APP是否可见变化通知。
     */
    public void onAppVisibleChange(boolean visible);

    public void onAppInitFinish();

}
