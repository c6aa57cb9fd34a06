/*
 * Listener for settings events; onCleanCacheSuccess is called once cached data has been cleared.
 */
package com.yy.core.setting;

import com.yy.common.notification.NotifyListener;

public interface ISettingClient extends NotifyListener {
    /**
     * 清除缓存后调用的方法
     */
    void onCleanCacheSuccess();
}
