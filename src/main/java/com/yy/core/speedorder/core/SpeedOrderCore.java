package com.yy.core.speedorder.core;

import com.yy.common.mLog.Logger;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.speedorder.manager.SpeedOrderApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the companion uid may take speed orders; the answer reaches
 * SOrderClient.notifySpeedOrderStatus (0: yes).
 */
public class SpeedOrderCore {

    private static final String TAG = "SpeedOrderCore";

    private static final SpeedOrderCore INSTANCE = new SpeedOrderCore();

    public static SpeedOrderCore getInstance() {
        return INSTANCE;
    }

    public void querySpeedOrderStatus(long uid) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (JSONException e) {
            Logger.error(TAG, "querySpeedOrderStatus: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_SPEED_STATUS_REQ, params);
    }
}
