/*
 * Sends order-center requests and hands their answers to one observer. The single instance is
 * created when the class loads and registers itself with CoreManager; onReceive carries a
 * CoreEvent mark for IPwProtoClient. Each request method builds its JSON with listParams or
 * orderParams, adds its own fields and sends it through PwJsonSender under a request uri.
 * onReceive matches the response uri, turns the answer data into an entity or fields and calls the
 * ICenterOrderClient observer taken from NotificationCenter; answers with any other uri are
 * ignored.
 */
package com.yy.core.centerorder;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.ent.peiwan.PwJsonSender;
import com.yy.core.ent.peiwan.protocols.UriConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A user's orders in the order center: listed a page at a time by status, paid (balance, Alipay
 * ... with a coupon) and confirmed as served. Requests go over the program's peiwan protocol; the
 * answers reach the ICenterOrderClient observers.
 */
public class CenterOrderManager {

    private static final String TAG = "CenterOrderManager";

    private static final CenterOrderManager INSTANCE = new CenterOrderManager();

    public static CenterOrderManager getInstance() {
        return INSTANCE;
    }

    private CenterOrderManager() {
        // Registering in the constructor ties it to the eager INSTANCE, so registration happens
        // when the class loads, before any request can be sent.
        CoreManager.addClient(this);
    }

    /** The user's orders with these statuses, pageSize after lastOrderId (page pageIndex). */
    public void queryUserOrderList(long uid, int pageIndex, int pageSize, long lastOrderId, List<Integer> statusList) {
        JSONObject params = listParams(uid, pageIndex, pageSize, lastOrderId);
        try {
            // A JSONException here is only logged, and the request is still sent without the
            // status list.
            params.put("status", new JSONArray(statusList));
        } catch (JSONException e) {
            Logger.error(TAG, "queryUserOrderList: " + e);
        }
        PwJsonSender.send(UriConstants.CO_USER_ORDER_LIST_REQ, params);
    }

    /**
     * The offset is passed on as pageIndex, so both methods send the same request.
     */
    public void queryOrderList(long uid, int offset, int pageSize, long lastOrderId, List<Integer> statusList) {
        queryUserOrderList(uid, offset, pageSize, lastOrderId, statusList);
    }

    /** The orders the companion uid served, pageSize after lastOrderId / lastId. */
    public void queryOrders(long uid, int offset, int pageSize, long lastOrderId, long lastId) {
        JSONObject params = listParams(uid, offset, pageSize, lastOrderId);
        try {
            // These two fields are the only difference from queryUserOrderList; both use the same
            // request uri.
            params.put("lastId", lastId);
            params.put("servicer", true);
        } catch (JSONException e) {
            Logger.error(TAG, "queryOrders: " + e);
        }
        PwJsonSender.send(UriConstants.CO_USER_ORDER_LIST_REQ, params);
    }

    /**
     * A failed put is only logged, and the partly filled object is still returned, so callers
     * always get a non-null object to add to and send.
     */
    private static JSONObject listParams(long uid, int offset, int pageSize, long lastOrderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("offset", offset);
            params.put("pageSize", pageSize);
            params.put("lastOrderId", lastOrderId);
        } catch (JSONException e) {
            Logger.error(TAG, "listParams: " + e);
        }
        return params;
    }

    /** payType: PayCenter.PayType's value; couponId 0 for none. */
    public void payOrder(long uid, long sid, long asid, String orderId, int payType, long couponId) {
        JSONObject params = orderParams(uid, sid, asid, orderId);
        try {
            params.put("payType", payType);
            // couponId is always put, so 0 is sent when there is no coupon rather than leaving the
            // field out.
            params.put("couponId", couponId);
        } catch (JSONException e) {
            Logger.error(TAG, "payOrder: " + e);
        }
        PwJsonSender.send(UriConstants.CO_PAY_ORDER_REQ, params);
    }

    public void confirmOrder(long uid, long sid, long asid, String orderId) {
        PwJsonSender.send(UriConstants.CO_CONFIRM_ORDER_REQ, orderParams(uid, sid, asid, orderId));
    }

    private static JSONObject orderParams(long uid, long sid, long asid, String orderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("sid", sid);
            params.put("asid", asid);
            params.put("order_id", orderId);
        } catch (JSONException e) {
            Logger.error(TAG, "orderParams: " + e);
        }
        return params;
    }

    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String json, long uri, long seq, int result, String reason) {
        // Answers for all three uris go to this one observer.
        ICenterOrderClient client = NotificationCenter.INSTANCE.getObserver(ICenterOrderClient.class);
        if (uri == UriConstants.CO_USER_ORDER_LIST_RESP) {
            client.userOrderList(JsonUtil.fromJson(
                    PwJsonSender.answerData(json, result, reason).toString(), UserOrderListEntity.class));
        } else if (uri == UriConstants.CO_PAY_ORDER_RESP) {
            // If the answer data cannot be turned into a PayOrderEntity and fromJson gives null,
            // the observer gets payOrderResultError instead of payOrderResult.
            PayOrderEntity entity = JsonUtil.fromJson(
                    PwJsonSender.answerData(json, result, reason).toString(), PayOrderEntity.class);
            if (entity != null) {
                client.payOrderResult(entity);
            } else {
                client.payOrderResultError();
            }
        } else if (uri == UriConstants.CO_CONFIRM_ORDER_RESP) {
            JSONObject data = PwJsonSender.answerData(json, result, reason);
            // The result is passed through PwJsonSender.code, and optString gives an empty string
            // when the answer has no order_id.
            client.onConfirmOrder(PwJsonSender.code(result), reason, data.optString("order_id"));
        }
    }
}
