/*
 * Declares the keep-alive core's single extra operation, notifyProcessExit.
 */
package com.garvato.core.gamevoice.keepalive;

import com.garvato.core.IBaseCore;

public interface IChannelKeepAliveCore extends IBaseCore {

    void notifyProcessExit();
}
