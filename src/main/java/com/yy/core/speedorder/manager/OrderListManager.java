/*
 * Builds a JSON request for one page of a user's orders and sends it through SpeedOrderApi under
 * SO_ORDER_LIST_REQ; the answer comes back through SpeedOrderApi.onReceive as a
 * UserOrderListEntity. The class keeps no state between calls.
 */
package com.yy.core.speedorder.manager;

import com.yy.common.mLog.Logger;
import com.yy.core.ent.peiwan.protocols.UriConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders, a page at a time after lastOrderId (answered in
 * SOrderClient.notifyQueryOrderListRsp).
 */
public class OrderListManager {

    private static final String TAG = "OrderListManager";

    private static final OrderListManager INSTANCE = new OrderListManager();

    public static OrderListManager getInstance() {
        return INSTANCE;
    }

    public void queryOrderList(long uid, int page, int pageSize, long lastOrderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("page", page);
            params.put("pageSize", pageSize);
            params.put("lastOrderId", lastOrderId);
        } catch (JSONException e) {
            Logger.error(TAG, "queryOrderList: " + e);
        }
        // Sent even after a JSONException, carrying only the fields put before the failure.
        SpeedOrderApi.getInstance().send(UriConstants.SO_ORDER_LIST_REQ, params);
    }
}
