package com.yy.core.speedorder.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.yy.common.mLog.Logger;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.speedorder.SoConstants;
import com.yy.core.speedorder.bean.GameContent;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.cache.OrderCacheManager;
import com.yy.mobile.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The speed order of the signed-in user: its status on the boss's side and the companion's
 * (1500 idle, 1501 dispatching), the game and options picked, the orders offered to the companion,
 * and the requests that move an order on (status, cancel, start, end, confirm). Answers reach the
 * SOrderClient observers through SpeedOrderApi; the statuses are only kept here.
 */
public class SpeedOrderManager {

    private static final String TAG = "SpeedOrderManager";
    private static final String PREFS = "SpeedOrderManager";
    private static final String KEY_PAY_TIP_SHOWN = "pay_tip_shown";

    private static final SpeedOrderManager INSTANCE = new SpeedOrderManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The boss's order status (SoConstants STATUS*). */
    private int status = SoConstants.STATUS100;
    /** The companion's side: SoConstants.BSTATUS1500 idle, BSTATUS1501 dispatching. */
    private int orderStatus = SoConstants.BSTATUS1500;
    private int selectedIndex;
    private boolean refunded;
    private boolean autoCancel;
    private boolean dispatching;
    private GameContent curGame;
    private ArrayList<OrderContent> orderContents = new ArrayList<>();
    /** The companion's picked options, as the JSON the available-orders query sends. */
    private String selectedOptions = "";

    public static SpeedOrderManager getInstance() {
        return INSTANCE;
    }

    private SpeedOrderManager() {
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- requests ----

    /** The state of the order orderId (answered in notifyASpeedOrderStatus). */
    public void requestOrder(long uid, long orderId, int type) {
        SpeedOrderApi.getInstance().send(UriConstants.SO_ORDER_STATUS_REQ, orderParams(uid, orderId, type));
    }

    /** The last order between the signed-in user and targetUid (answered in notifyRecentlyOrderRsp). */
    public void requestRecentlyOrder(long targetUid) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
            params.put("targetUid", targetUid);
        } catch (JSONException e) {
            Logger.error(TAG, "requestRecentlyOrder: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_RECENTLY_ORDER_REQ, params);
    }

    public void cancelOrder(long uid, long orderId) {
        cancelOrder(uid, orderId, 0);
    }

    /** type: 0 speed order, 1 common order. */
    public void cancelOrder(long uid, long orderId, int type) {
        SpeedOrderApi.getInstance().send(UriConstants.SO_CANCEL_ORDER_REQ, orderParams(uid, orderId, type));
    }

    public void startService(long uid, long orderId) {
        startService(uid, orderId, 0);
    }

    public void startService(long uid, long orderId, int type) {
        SpeedOrderApi.getInstance().send(UriConstants.SO_START_SERVICE_REQ, orderParams(uid, orderId, type));
    }

    public void endService(long uid, long orderId) {
        SpeedOrderApi.getInstance().send(UriConstants.SO_END_SERVICE_REQ, orderParams(uid, orderId, 0));
    }

    /** The boss agrees that the service is done. */
    public void sureService(long uid, long orderId) {
        SpeedOrderApi.getInstance().send(UriConstants.SO_SURE_SERVICE_REQ, orderParams(uid, orderId, 0));
    }

    public void confirmService(long uid, long orderId) {
        sureService(uid, orderId);
    }

    /** The companion leaves the matching: no more orders are dispatched to them. */
    public void cancelMatch() {
        dispatching = false;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
        } catch (JSONException e) {
            Logger.error(TAG, "cancelMatch: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_STOP_MATCH_REQ, params);
    }

    public void stopRadar() {
        cancelMatch();
    }

    /** After delay ms, asks again for the companion's waiting order, to follow its state. */
    public void scheduleCheck(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long uid = AuthManager.getInstance().getUserId();
                if (uid > 0) {
                    SpeedOrderService.getInstance().queryWaitOrder(uid, SoConstants.BTYPE);
                }
            }
        }, delay);
    }

    private JSONObject orderParams(long uid, long orderId, int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("orderId", orderId);
            params.put("type", type);
        } catch (JSONException e) {
            Logger.error(TAG, "orderParams: " + e);
        }
        return params;
    }

    /** The order last built on the game page, with the signed-in user: what the pay page sends. */
    public JSONObject getOrderParams() {
        JSONObject params = OrderCacheManager.getInstance().getOrder();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
        } catch (JSONException e) {
            Logger.error(TAG, "getOrderParams: " + e);
        }
        return params;
    }

    // ---- the boss's side ----

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isRefunded() {
        return refunded;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    /** The boss's call ran out with nobody taking it; the order is refunded. */
    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        if (autoCancel) {
            refunded = true;
        }
    }

    public boolean isPayTipShown() {
        return prefs().getBoolean(KEY_PAY_TIP_SHOWN + AuthManager.getInstance().getUserId(), false);
    }

    public void setPayTipShown(boolean shown) {
        prefs().edit().putBoolean(KEY_PAY_TIP_SHOWN + AuthManager.getInstance().getUserId(), shown).apply();
    }

    // ---- the companion's side ----

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /** The companion's state: SoConstants.BSTATUS1501 while orders are dispatched to them. */
    public int getCategoryId() {
        return orderStatus;
    }

    public GameContent getCurGame() {
        return curGame;
    }

    public void setCurrentGame(GameContent game) {
        this.curGame = game;
    }

    /** True for a dispatch not yet started (its count-down starts from zero). */
    public boolean isNewDispatch() {
        return !dispatching;
    }

    public void onDispatchStarted() {
        orderStatus = SoConstants.BSTATUS1501;
    }

    public void setDispatching(boolean dispatching) {
        this.dispatching = dispatching;
    }

    public ArrayList<OrderContent> getOrderList() {
        return orderContents;
    }

    public void setOrderContents(ArrayList<OrderContent> contents) {
        orderContents = contents == null ? new ArrayList<OrderContent>() : contents;
    }

    public String getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(String options) {
        selectedOptions = options == null ? "" : options;
    }

    public String getQueryParam() {
        return getSelectedOptions();
    }

    // ---- flags kept across runs ----

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
