/*
 * Registers itself with CoreManager on construction and uses the CoreEvent annotation to declare
 * onReceive as its handler for IGmProtoClient core events.
 */
package com.garvato.core.broadcast.broadcase;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.gamevoice.IGmProtoClient;
import com.garvato.core.ent.protos.IGmProtocol;

/**
 * 处理广播事件
 */

public class BroadCastCaseCoreImpl extends AbstractBaseCore implements IBroadCastCaseCore {

    public BroadCastCaseCoreImpl(){
        CoreManager.addClient(this);
    }

    @CoreEvent(coreClientClass = IGmProtoClient.class)
    public void onReceive(IGmProtocol protocol){
    }
}
