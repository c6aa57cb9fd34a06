/*
 * Callback contract for decoded protocol messages; GmSvcCore invokes both overloads on the main
 * thread, the context one only when the message carried a context.
 */
package com.garvato.core.ent.gamevoice;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.protos.IGmProtocol;

public interface IGmProtoClient extends ICoreClient {

    /**
     * 收到协议回包
     *
     * @param gmProtocol
     */
    void onReceive(IGmProtocol gmProtocol);

    /**
     * 收到带context的协议回包
     *
     * @param gmProtocol
     * @param context
     */
    void onReceive(IGmProtocol gmProtocol, String context);

}
