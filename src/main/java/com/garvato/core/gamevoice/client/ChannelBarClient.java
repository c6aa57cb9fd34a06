/*
 * Declares one onClosed callback, with CLOSE_METHOD holding its method name as a string.
 */
package com.garvato.core.gamevoice.client;

import com.garvato.core.ICoreClient;

/**
 * 频道条发上来的通知.
 *
 */
public interface ChannelBarClient extends ICoreClient {

    static final String CLOSE_METHOD = "onClosed";

    /**
     * 调用方法时回调
     */
    void onClosed();
}
