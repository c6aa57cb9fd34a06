/*
 * Core interface for sending protocol messages as JSON over the service channel and reading the
 * last known connection state.
 */
package com.garvato.core.ent.gamevoice;

import com.garvato.core.IBaseCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IGmProtocol;

public interface IGmSvcCore extends IBaseCore {

    /**
     * 封装json发送
     * @param gmProtocol
     * @return
     */
    String send(IGmProtocol gmProtocol);

    void cancel(String statKey);

    void release();

    /**
     * 获取svc状态
     * @return
     */
    IEntClient.SvcConnectState getSvcConnectState();
}
