package com.yy.peiwan.ui.utils.js.callback;

/**
 * The web screen's side of the page's loading window (see the bridge's ProgressWindowHandler).
 */
public interface ProgressWindowHandler extends com.yy.peiwan.ui.utils.js.handler.ProgressWindowHandler {
}
