package com.yy.peiwan.ui.utils.js.bridge;

/**
 * The bridge between a web page and the app: the page calls handlers by name, the app sends the
 * page events by name.
 */
public interface BridgeClient {

    void registerHandler(String name, BridgeHandler handler);

    void dispatch(String name, Object data);

    void dispatch(String name, Object data, BridgeResponse response);

    /**
     * The page is gone: no call or event passes any more.
     */
    void destroy();

    void release();
}
