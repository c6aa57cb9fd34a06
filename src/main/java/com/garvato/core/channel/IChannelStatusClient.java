/*
 * Callback contract for reconnect notices; ON_RE_CONN holds the handler's method name.
 */
package com.garvato.core.channel;

import com.garvato.core.ICoreClient;

/**
 * 频道状态变化通知
 *
 */
public interface IChannelStatusClient extends ICoreClient {
    public static final String ON_RE_CONN = "onReconnected";

    public void onReconnected();
}
