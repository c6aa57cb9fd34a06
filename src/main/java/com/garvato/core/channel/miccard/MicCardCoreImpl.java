/*
 * Turns mic card query replies from the entertainment protocol stream into a client notification.
 * The constructor registers the instance as a core client and adds the request/response pair to
 * the protocol mapper. onReceive filters by max and min type, casts to the response and scans its
 * list of maps for the first non-empty URL, storing values in the shared micCardUrl field as it
 * goes. It then notifies IMicCardClient listeners with the channel ids, the anchor id and a list
 * holding at most one URL. clear empties the stored URL.
 */
package com.garvato.core.channel.miccard;

import android.text.TextUtils;

import com.yy.mobile.util.log.Logger2;
import com.yy.common.yyp.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取麦卡core实现
 */
public class MicCardCoreImpl extends AbstractBaseCore implements IMicCardCore {

    /**
     * Holds the last value read from the response maps; after a reply with no non-empty entry it
     * may end empty or keep its earlier value.
     */
    private String micCardUrl = "";

    public MicCardCoreImpl() {
        CoreManager.addClient(this);
        MicCardProtocol.registerProtocols();
    }

    @Override
    public void clear() {
        this.micCardUrl = "";
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol protocol) {
        Uint32 maxType = protocol.getMaxType();
        Uint32 minType = protocol.getMinType();
        // Both types must match before the cast below; a max type of 3110 with min type 254
        // selects the mic card response.
        if (maxType.equals(MicCardProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO) &&
                minType.equals(MicCardProtocol.queryMicCardRsp.sMinType)) {
            MicCardProtocol.queryMicCardRsp queryMicCardRsp = (MicCardProtocol.queryMicCardRsp) protocol;
            List<Map<Uint32, String>> maiCardInfoList = queryMicCardRsp.maiCardInfo;
            List<String> micCardUrlList = new ArrayList<>();
            // Only the first non-empty value across all maps is kept: the inner loop breaks on it
            // and hasData stops the outer loop, so maps {1:"", 2:"a"} then {3:"b"} yield a list
            // holding just "a".
            for (Map<Uint32, String> maiCardInfo : maiCardInfoList) {
                Iterator<Map.Entry<Uint32, String>> it = maiCardInfo.entrySet().iterator();
                boolean hasData = false;
                while (it.hasNext()) {
                    micCardUrl = it.next().getValue();//默认取第一个不为空的
                    if (!TextUtils.isEmpty(micCardUrl)) {
                        micCardUrlList.add(micCardUrl);
                        hasData = true;
                        break;
                    }
                }
                if (hasData) {
                    break;
                }
            }

            Logger2.info("hjinw", "micCardUrl = " + micCardUrl);
            // An empty list is sent when no map held a non-empty value; the Uint32 ids are widened
            // to long for the callback.
            notifyClients(IMicCardClient.class, "onQueryMicCard",
                    queryMicCardRsp.topCid.longValue(), queryMicCardRsp.subCid.longValue(), queryMicCardRsp.anchorId.longValue(), micCardUrlList);
        }
    }


}
