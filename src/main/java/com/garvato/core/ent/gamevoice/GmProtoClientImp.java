/*
 * Listener implementing IGmProtoClient whose two onReceive callbacks only log that a protocol
 * arrived, without reading the protocol or context that GmSvcCore passes in.
 */
package com.garvato.core.ent.gamevoice;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.ent.protos.IGmProtocol;

public class GmProtoClientImp implements IGmProtoClient {
    private static final String TAG = GmProtoClientImp.class.getSimpleName();

    @Override
    public void onReceive(IGmProtocol gmProtocol) {
        Logger2.info(TAG, "onReceive gmProtocol in gmProtoClientImp", "");
    }

    @Override
    public void onReceive(IGmProtocol gmProtocol, String context) {
        Logger2.info(TAG, "onReceive gmProtocol with context in gmProtoClientImp", "");
    }
}
