package com.yy.peiwan.ui.utils.js.bridge;

/**
 * Handles the calls a web page makes under one name; data is the page's JSON argument
 * (a JSONObject, JSONArray, String, number or null), response takes the answer.
 */
public interface BridgeHandler {
    void handle(Object data, BridgeResponse response);
}
