/*
 * Carries peiwan JSON both ways. send writes the request text as bytes for the current environment
 * and room channel ids. onSvcData, registered with NotificationCenter when the singleton is built,
 * decodes incoming bytes as UTF-8, reads the common uri, seq, result and reason fields, and passes
 * them with the full text to the IPwProtoClient observer.
 */
package com.yy.core.ent.peiwan.function;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.NotificationBinding;
import com.yy.core.room.RoomCore;
import com.yy.core.yyp.MobileServers;
import com.yy.core.yyp.ProtoSender;

import org.json.JSONObject;

/**
 * Yp交互类
 */

public class PwSvcCore implements IPwSvcCore {
    private static PwSvcCore instance;
    public static final String TAG = PwSvcCore.class.getSimpleName();

    public static PwSvcCore getInstance() {
        if (instance == null) {
            instance = new PwSvcCore();
        }
        return instance;
    }

    /**
     * Because registration happens here, onSvcData receives data only after getInstance has run at
     * least once.
     */
    private PwSvcCore() {
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public String send(String sendJson) {
        // Any exception while sending is logged and swallowed, and the input text is returned
        // either way, so the return value does not show success.
        try {
            Logger.debug(TAG, "pw PwSvcCore  sendJson=:%s", sendJson);
            long topSid = RoomCore.getInstance().getCurrentTopSid();
            long subSid = RoomCore.getInstance().getCurrentSubSid();
            ProtoSender.send(sendJson.getBytes(), MobileServers.servers.currentEnvId(), topSid, subSid);//pw的第三个参数应该该是TopSid，第四个参数是SubSid
        } catch (Exception e) {
            Logger.error(this, "Send ent protocol error", e, new Object[0]);
        }
        return sendJson;
    }


    @NotificationBinding(observer = IPwProtoClient.class, threadMode = ThreadMode.Background)
    public void onSvcData(byte[] jsonbyte) {
        // If any of the four keys is missing, JSONException is thrown and logged, and observers
        // are not notified.
        try {
            String json = new String(jsonbyte, "UTF-8");
            Logger.debug(TAG, "evc data:%s", json);
            JSONObject jo = new JSONObject(json);
            long uri = jo.getLong("uri");
            long seq = jo.getLong("seq");
            int result = jo.getInt("result");
            String reason = jo.getString("reason");
            NotificationCenter.INSTANCE.getObserver(IPwProtoClient.class).onReceive(json, uri, seq, result, reason);
        } catch (Throwable e) {
            Logger.error(TAG, "onSvcData error", e, new Object[0]);
        }
    }
}
