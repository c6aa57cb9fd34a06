package com.garvato.core.jsonp;

import com.garvato.core.IBaseCore;

/**
 * Sends JSON protocols through the ent transport and hands received ones to IEntJSONPClient.
 */
public interface IEntJSONPCore extends IBaseCore {
    /**
     * Parses the wrapper's header and body and notifies IEntJSONPClient.onReceiveJSONP.
     */
    void forwardJSONP(ISupportJSONPProtocol supportJSONProto);

    /**
     * Wraps the protocol in the wire class registered for it in EntJSONPManager and sends it.
     */
    void sendJSONP(IEntJSONPProtocol entJSONProtocol);
}
