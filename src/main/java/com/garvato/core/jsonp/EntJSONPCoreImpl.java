/*
 * Bridges JSON-encoded protocol messages and the binary channel transport. An incoming wrapper is
 * parsed by its header uri into a registered protocol class and handed to IEntJSONPClient
 * listeners on the main thread. An outgoing protocol object is serialized into a header with a
 * fresh message id and a body, then placed in the wrapper class that EntJSONPManager maps it to
 * and sent once without retry.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntNoRetryPolicy;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.utils.IHandlerCore;

import java.util.HashMap;
import java.util.Map;

public class EntJSONPCoreImpl extends AbstractBaseCore implements IEntJSONPCore {

    /**
     * Static, so ids keep increasing across instances; the pre-increment in getNextMsgId makes the
     * first id handed out 1.
     */
    private static int nextMsgId = 0;
    private static int nextPKMsgId = 0;

    public EntJSONPCoreImpl() {
        CoreManager.addClient(this);
        EntJSONPProtocol.registerProtocols();
    }

    @Override
    public void forwardJSONP(ISupportJSONPProtocol supportJSONProto) {
        String jsonHeader = supportJSONProto.getJSONHeader();
        String jsonBody = supportJSONProto.getJSONBody();
        try {
            EntJSONPProtoHeader header = JsonParser.parseJsonObject(jsonHeader, EntJSONPProtoHeader.class);
            // A uri with no registered class drops the message without notice; parse failures end
            // in the catch and are only logged.
            Class entJSONProtoClasss = EntJSONPProtocolsMapper.get(header.getUri());
            if (entJSONProtoClasss != null) {
                IEntJSONPProtocol protocol = (IEntJSONPProtocol) JsonParser.parseJsonObject(jsonBody, entJSONProtoClasss);
                Logger2.info(this, "jdoe--forwardJSONP: " + protocol.toString());
                CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IEntJSONPClient.class, "onReceiveJSONP", protocol);
            }
        } catch (Exception e) {
            Logger2.error(this, "jdoe--forwardJSONP exception: " + e.toString());
        }
    }

    @Override
    public void sendJSONP(IEntJSONPProtocol entJSONProtocol) {
        if (entJSONProtocol == null) {
            Logger2.error(this, "jdoe--sendJSONP entJSONProtocol is null");
            return;
        }
        if (entJSONProtocol.getUri().isEmpty()) {
            Logger2.error(this, "jdoe--sendJSONP entJSONProtocol uri is empty");
            return;
        }

        Class<? extends ISupportJSONPProtocol> entJSONPBase = EntJSONPManager.getInstance().getEntProtocol(entJSONProtocol);
        if (entJSONPBase == null) {
            Logger2.error(this, "jdoe--sendJSONP " + entJSONProtocol + " has not register YYP");
            return;
        }

        String uri = entJSONProtocol.getUri();
        EntJSONPProtoHeader header = new EntJSONPProtoHeader();
        header.setUri(uri);
        header.setId(getNextMsgId());
        String strHeader = JsonParser.toJson(header);
        String strBody = JsonParser.toJson(entJSONProtocol);

        try {
            // The wrapper is built reflectively, so each mapped class needs an accessible
            // no-argument constructor; a failure here lands in the catch below and nothing is
            // sent.
            ISupportJSONPProtocol ispJSONP = entJSONPBase.newInstance();
            ispJSONP.setJSONHeader(strHeader);
            ispJSONP.setJSONBody(strBody);
            Logger2.debug(this, "jdoe--sendJSONP ===> PJSONPRequest: " + ispJSONP.toString());
            Map<Uint16, String> mapExtend = new HashMap<>();
            // This extension entry marks the packet as JSONP under the mobile-header jsonp tag.
            mapExtend.put(new Uint16(PMobcli.MobHead.KeyEnum.Tag_MobileJsonp_key.getValue()), "jsonp");
            CoreManager.getEntCore().send(ispJSONP, new EntNoRetryPolicy(), mapExtend);
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    private int getNextMsgId() {
        nextMsgId++;
        return nextMsgId;
    }
}
