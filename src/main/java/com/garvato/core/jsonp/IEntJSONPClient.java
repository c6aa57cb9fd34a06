package com.garvato.core.jsonp;

import com.garvato.core.ICoreClient;

public interface IEntJSONPClient extends ICoreClient {
    /**
     * Called on the main thread with the body parsed into the class mapped to the header's uri.
     */
    void onReceiveJSONP(IEntJSONPProtocol protocol);
}
