package com.yy.core.speedorder.manager;

import com.yy.common.mLog.Logger;
import com.yy.core.ent.peiwan.protocols.UriConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speed order queries of both sides: the order a user still has open, the orders a companion
 * may take for a game and options, and taking one. Answers reach the SOrderClient observers
 * (AWatingOrder, BCanAcceptOrderList, BOrderRobRsp) through SpeedOrderApi.
 */
public class SpeedOrderService {

    private static final String TAG = "SpeedOrderService";

    private static final SpeedOrderService INSTANCE = new SpeedOrderService();

    public static SpeedOrderService getInstance() {
        return INSTANCE;
    }

    /** type: SoConstants.ATYPE for the boss's open order, BTYPE for the companion's. */
    public void requestWaitingOrder(long uid, int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("type", type);
        } catch (JSONException e) {
            Logger.error(TAG, "requestWaitingOrder: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_WAITING_ORDER_REQ, params);
    }

    public void queryWaitOrder(long uid, int type) {
        requestWaitingOrder(uid, type);
    }

    /** options: the JSON of the options the companion picked. */
    public void queryAvailableOrders(long uid, int gameId, String options) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("gameId", gameId);
            params.put("options", options);
        } catch (JSONException e) {
            Logger.error(TAG, "queryAvailableOrders: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_AVAILABLE_ORDERS_REQ, params);
    }

    public void robOrder(long uid, long orderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("orderId", orderId);
        } catch (JSONException e) {
            Logger.error(TAG, "robOrder: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_ROB_ORDER_REQ, params);
    }
}
