package com.yy.core.ent.peiwan;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.PwJSONRequest;
import com.garvato.core.ent.peiwan.function.IPwSvcCore;
import com.yy.common.mLog.Logger;
import com.yy.mobile.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of this version's services (speed orders, message center, profile) over the
 * program's peiwan protocol: each goes out as a JSON request under its uri with its params, and
 * its answer comes back to IPwProtoClient.onReceive with the uri plus 0x0100, the result, the
 * reason and the data.
 */
public class PwJsonSender {

    private static final String TAG = "PwJsonSender";

    private static long seq;

    public static void send(long uri, JSONObject params) {
        send(uri, params.toString());
    }

    public static synchronized void send(long uri, String params) {
        IPwSvcCore svcCore = CoreManager.getCore(IPwSvcCore.class);
        if (svcCore == null) {
            Logger.warn(TAG, "send without the peiwan service, uri = " + uri);
            return;
        }
        PwJSONRequest request = new PwJSONRequest(uri);
        request.seq = ++seq;
        request.params = params;
        svcCore.send(JsonParser.toJson(request));
    }

    /**
     * The answer's result as this version's beans read it: the protocol's 1 (success) is 0 here,
     * and every refusal stays non-zero (the protocol's 0 becomes -1).
     */
    public static int code(int result) {
        return result == 1 ? 0 : result == 0 ? -1 : result;
    }

    /** The answer's data (an object, or its JSON text), with the answer's result (as code gives it) and reason (msg). */
    public static JSONObject answerData(String json, int result, String reason) {
        JSONObject data = new JSONObject();
        try {
            Object value = new JSONObject(json).opt("data");
            if (value instanceof JSONObject) {
                data = (JSONObject) value;
            } else if (value instanceof String && ((String) value).trim().startsWith("{")) {
                data = new JSONObject((String) value);
            }
            data.put("result", code(result));
            if (!data.has("msg")) {
                data.put("msg", reason);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "answer without data: " + e);
        }
        return data;
    }
}
