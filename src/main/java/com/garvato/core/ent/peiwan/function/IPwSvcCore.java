/*
 * Declares a service core that sends string data, cancels async tasks by id, reports connection
 * state and can be released.
 */
package com.garvato.core.ent.peiwan.function;

import com.garvato.core.IBaseCore;
import com.garvato.core.ent.IEntClient;

public interface IPwSvcCore extends IBaseCore {
    public String send(String data);
    public void cancel(long asyncTaskId);
    public IEntClient.SvcConnectState getSvcConnectState();
    public void release();
}
