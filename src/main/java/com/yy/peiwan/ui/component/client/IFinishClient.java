/*
 * Listener contract through which clients are told to close themselves via finishMe.
 */
package com.yy.peiwan.ui.component.client;

import com.garvato.core.ICoreClient;

public interface IFinishClient extends ICoreClient {
    void finishMe();
}
