package com.yy.peiwan.ui.utils.js.bridge;

/**
 * The answer to one call from the page (or to one event sent to it).
 */
public interface BridgeResponse {
    void respond(Object data);
}
