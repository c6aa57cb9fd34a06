/*
 * Method names that ChannelFgManager uses to invoke these listeners, with set taking two names and
 * remove taking none.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.ICoreClient;

public interface ChannelForegroundClient extends ICoreClient {
    public static final String REMOVE_FOREGROUND_METHOD = "removeChannelForeground";
    public static final String SET_FOREGROUND_METHOD = "setChannelForeground";
}
