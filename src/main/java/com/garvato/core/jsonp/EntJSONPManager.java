/*
 * Holds two lookup tables for JSONP traffic. One records which (major, minor) message type pairs
 * carry JSON responses, and the other maps each JSON request class to the wrapper class that
 * carries it on the wire. Both tables are filled once in the private constructor and only read
 * afterwards, and the single instance is created lazily by a synchronized getInstance. sendJSONP
 * in EntJSONPCoreImpl calls getEntProtocol to choose the wrapper it sends.
 */
package com.garvato.core.jsonp;

import com.garvato.core.jsonp.protocols.gamevoice.ReqCloseMicrophone;
import com.garvato.core.jsonp.protocols.gamevoice.ReqCloseMicrosphone;
import com.garvato.core.jsonp.protocols.gamevoice.ReqDelSubChannel;
import com.garvato.core.jsonp.protocols.gamevoice.ReqInitSpeakWhiteList;
import com.garvato.core.jsonp.protocols.gamevoice.ReqSetChannelModel;
import com.garvato.core.jsonp.protocols.gamevoice.ReqSetUserSpeakable;
import com.garvato.core.jsonp.protocols.gamevoice.ReqSetVisitorOrMember;
import com.garvato.core.jsonp.protocols.gamevoice.ReqUserInOutChannel;

import java.util.HashMap;
import java.util.Map;

public class EntJSONPManager {

    private Map<CustomMapKey, Class<? extends ISupportJSONPProtocol>> supportJSONPMap = new HashMap<CustomMapKey, Class<? extends ISupportJSONPProtocol>>();
    private Map<Class<? extends IEntJSONPProtocol>, Class<? extends ISupportJSONPProtocol>> registerJSONPMap = new HashMap<Class<? extends IEntJSONPProtocol>, Class<? extends ISupportJSONPProtocol>>();
    private static EntJSONPManager mInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EntJSONPManager getInstance() {

        if (mInstance == null) {
            mInstance = new EntJSONPManager();
        }
        return mInstance;
    }

    private EntJSONPManager() {
        // 需要在这，添加注册json结构体映射的yyp
        supportJSONPMap.put(new CustomMapKey(EntJSONPProtocol.MsgMaxType.MSG_MAX_GAMEVOICE_JSONP.intValue(),
                EntJSONPProtocol.MsgMinType.JSONP_GAMEVOICE_RESPONSE.intValue()), EntJSONPProtocol.GameVoiceJSONResponse.class);

        // 需要在这，添加注册json请求转发yyp
        registerJSONPMap.put(ReqSetChannelModel.class, EntJSONPProtocol.GameVoiceJSONRequest.class);
        // All eight request classes registered here map to the same GameVoiceJSONRequest wrapper.
        registerJSONPMap.put(ReqSetUserSpeakable.class, EntJSONPProtocol.GameVoiceJSONRequest.class);
        registerJSONPMap.put(ReqInitSpeakWhiteList.class, EntJSONPProtocol.GameVoiceJSONRequest.class);
        registerJSONPMap.put(ReqDelSubChannel.class, EntJSONPProtocol.GameVoiceJSONRequest.class);
        registerJSONPMap.put(ReqCloseMicrophone.class, EntJSONPProtocol.GameVoiceJSONRequest.class);
        registerJSONPMap.put(ReqCloseMicrosphone.class, EntJSONPProtocol.GameVoiceJSONRequest.class);
        registerJSONPMap.put(ReqSetVisitorOrMember.class, EntJSONPProtocol.GameVoiceJSONRequest.class);
        registerJSONPMap.put(ReqUserInOutChannel.class, EntJSONPProtocol.GameVoiceJSONRequest.class);

    }

    public boolean isSupportJSONP(int major, int minor) {
        // A fresh key is created for each query; the lookup still works because CustomMapKey
        // compares by field values, not by identity.
        CustomMapKey entry = new CustomMapKey(major, minor);
        Class<? extends ISupportJSONPProtocol> value = supportJSONPMap.get(entry);
        return value != null;
    }

    public Class<? extends ISupportJSONPProtocol> getEntProtocol(IEntJSONPProtocol protocol) {
        // Looks up by the object's exact runtime class, so a subclass of a registered request
        // class is not found and yields null.
        return registerJSONPMap.get(protocol.getClass()) != null ? registerJSONPMap.get(protocol.getClass()) : null;
    }

    /**
     * Value key that pairs a major and a minor type; equals and hashCode use only these two
     * fields, so keys built separately from equal numbers find the same map entry.
     */
    class CustomMapKey {
        private final int maxType;
        private final int minType;

        public CustomMapKey(int maxType, int minType) {
            this.maxType = maxType;
            this.minType = minType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CustomMapKey)) {
                return false;
            }
            CustomMapKey key = (CustomMapKey) o;
            return maxType == key.maxType && minType == key.minType;
        }

        @Override
        public int hashCode() {
            // For an int, >>> 32 shifts by zero because Java masks the shift distance to five
            // bits, so each of those terms adds the value itself. Example: maxType 1 and minType 2
            // give ((1*31+1)*31+2)*31+2 = 30816.
            return ((maxType * 31 + (maxType >>> 32)) * 31 + minType) * 31 + (minType >>> 32);
        }
    }
}
