package com.yy.core.speedorder.manager;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.appraise.IAppraiseNotify;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.ent.peiwan.PwJsonSender;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.ACancelOrderBean;
import com.yy.core.speedorder.bean.AGameListBean;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.ARobAmountBean;
import com.yy.core.speedorder.bean.ASubmitOrderBean;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.bean.AWaitOrderBean;
import com.yy.core.speedorder.bean.BEndServiceBean;
import com.yy.core.speedorder.bean.BGameListBean;
import com.yy.core.speedorder.bean.BOrderAvailableBean;
import com.yy.core.speedorder.bean.BOrderRobBean;
import com.yy.core.speedorder.bean.BStartServiceBean;
import com.yy.core.speedorder.bean.BSubmitOrderBean;
import com.yy.core.speedorder.bean.RecentlyOrderBean;

import org.json.JSONObject;

/**
 * The speed order service over the program's peiwan protocol: each request goes out as a JSON
 * request under its uri, and each answer reaches the SOrderClient observers as the bean its
 * callback takes (the answer's data, with its result and reason).
 */
public class SpeedOrderApi {
    private static final String TAG = "SpeedOrderApi";

    private static final SpeedOrderApi INSTANCE = new SpeedOrderApi();

    /** Whether the last order submitted was a companion's taking of orders rather than a boss's order. */
    private boolean accepting;

    public static SpeedOrderApi getInstance() {
        return INSTANCE;
    }

    private SpeedOrderApi() {
        CoreManager.addClient(this);
    }

    /** A boss places a speed order; params are the order's JSON (game, options, round, coupon). */
    public void submitOrder(String params) {
        accepting = false;
        send(UriConstants.SO_SUBMIT_ORDER_REQ, params);
    }

    /** A companion takes the orders of a game; params as submitOrder's, with type 1. */
    public void acceptOrder(String params) {
        accepting = true;
        send(UriConstants.SO_SUBMIT_ORDER_REQ, params);
    }

    public void send(long uri, JSONObject params) {
        send(uri, params.toString());
    }

    public void send(long uri, String params) {
        PwJsonSender.send(uri, params);
    }

    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String json, long uri, long seq, int result, String reason) {
        SOrderClient client = NotificationCenter.INSTANCE.getObserver(SOrderClient.class);
        if (uri == UriConstants.SO_GAME_LIST_RESP) {
            JSONObject data = answerData(json, result, reason);
            // The side that asked (0 boss, 1 companion) gets the list.
            if (data.optInt("type") == 1) {
                client.BGameList(JsonUtil.fromJson(data.toString(), BGameListBean.class));
            } else {
                client.AGameList(JsonUtil.fromJson(data.toString(), AGameListBean.class));
            }
        } else if (uri == UriConstants.SO_ROB_AMOUNT_RESP) {
            client.memberAmount(parse(json, result, reason, ARobAmountBean.class));
        } else if (uri == UriConstants.SO_SUBMIT_ORDER_RESP) {
            if (accepting) {
                client.BAcceptOrderRsp(parse(json, result, reason, BSubmitOrderBean.class));
            } else {
                client.aSubmitOrderRsp(parse(json, result, reason, ASubmitOrderBean.class));
            }
        } else if (uri == UriConstants.SO_WAITING_ORDER_RESP) {
            client.AWatingOrder(parse(json, result, reason, AWaitOrderBean.class));
        } else if (uri == UriConstants.SO_ORDER_STATUS_RESP) {
            client.notifyASpeedOrderStatus(parse(json, result, reason, AOrderStatuChangeBean.class));
        } else if (uri == UriConstants.SO_CANCEL_ORDER_RESP) {
            client.notifyACancelOrderReq(parse(json, result, reason, ACancelOrderBean.class));
        } else if (uri == UriConstants.SO_START_SERVICE_RESP) {
            client.notifyBStartServiceReq(parse(json, result, reason, BStartServiceBean.class));
        } else if (uri == UriConstants.SO_END_SERVICE_RESP) {
            client.notifyBEndServiceReq(parse(json, result, reason, BEndServiceBean.class));
        } else if (uri == UriConstants.SO_SURE_SERVICE_RESP) {
            client.notifyASureServiceReq(parse(json, result, reason, ASureServiceBean.class));
        } else if (uri == UriConstants.SO_RECENTLY_ORDER_RESP) {
            client.notifyRecentlyOrderRsp(parse(json, result, reason, RecentlyOrderBean.class));
        } else if (uri == UriConstants.SO_AVAILABLE_ORDERS_RESP) {
            client.BCanAcceptOrderList(parse(json, result, reason, BOrderAvailableBean.class));
        } else if (uri == UriConstants.SO_ROB_ORDER_RESP) {
            client.BOrderRobRsp(parse(json, result, reason, BOrderRobBean.class));
        } else if (uri == UriConstants.SO_ORDER_LIST_RESP) {
            client.notifyQueryOrderListRsp(parse(json, result, reason, UserOrderListEntity.class));
        } else if (uri == UriConstants.SO_SPEED_STATUS_RESP) {
            // 0: the companion may take speed orders.
            client.notifySpeedOrderStatus(PwJsonSender.code(result));
        } else if (uri == UriConstants.SO_APPRAISE_RESP) {
            NotificationCenter.INSTANCE.getObserver(IAppraiseNotify.class).appraiseNotify(PwJsonSender.code(result), reason);
        } else if (uri == UriConstants.SO_STOP_MATCH_RESP) {
            Logger.info(TAG, "stop match answered: " + result + " " + reason);
        }
    }

    /** The answer's data as the bean type, with the answer's result (and its reason as msg). */
    public static <T> T parse(String json, int result, String reason, Class<T> type) {
        return JsonUtil.fromJson(answerData(json, result, reason).toString(), type);
    }

    private static JSONObject answerData(String json, int result, String reason) {
        return PwJsonSender.answerData(json, result, reason);
    }
}
