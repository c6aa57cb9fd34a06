/*
 * Registers itself with CoreManager on construction so its CoreEvent methods receive group-message
 * and database events. A new group message is converted, handed to the database core for saving
 * and sent to ISociatyGroupClient right away; the guild list is requested from the database core
 * and relayed when onGetMsgList arrives.
 */
package com.garvato.core.sociaty;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.ImGroupMsgInfo;

import java.util.List;

/**
 * 接收群聊消息：每条新的群消息记为该公会的最新消息存库并通知界面；列表从库里读
 */
public class SociatyMsgCoreImpl extends AbstractBaseCore implements SociatyMsgCore {

    private static final String TAG = "SociatyMsgCoreImpl";

    public SociatyMsgCoreImpl() {
        CoreManager.addClient(this);
    }

    @Override
    public void reqSociatyMsgList() {
        // Only starts the query; the list arrives later through onGetMsgList.
        DbManager.getDb(SociatyMsgDbCore.class).queryMsgList();
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onReceiveNewGroupMsg(ImGroupMsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        SociatyMsgInfo sociatyMsgInfo = new SociatyMsgInfo(msgInfo);
        Logger2.info(TAG, "onReceiveNewGroupMsg " + sociatyMsgInfo);
        DbManager.getDb(SociatyMsgDbCore.class).saveMsg(sociatyMsgInfo);
        notifyClients(ISociatyGroupClient.class, "onRecvSociatyMsg", sociatyMsgInfo);
    }

    @CoreEvent(coreClientClass = ISociatyDbClient.class)
    public void onGetMsgList(List<SociatyMsgInfo> list) {
        notifyClients(ISociatyGroupClient.class, "onGetSociatyMsgList", list);
    }
}
