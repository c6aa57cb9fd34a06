/*
 * Asks the server how many companions the boss's order for a game has reached, and shows that
 * number on the radar page. The page polls queryOrders, which sends the request, and the answer
 * comes back as a notification to memberAmount on the UI thread.
 */
package com.yy.peiwan.order.speedorder.presenter;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.SoConstants;
import com.yy.core.speedorder.bean.ARobAmountBean;
import com.yy.core.speedorder.manager.SpeedOrderApi;
import com.yy.peiwan.order.speedorder.view.base.BaseSpeedOrderPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The boss's radar: how many companions the order of the game has reached.
 */
public class ASpeedOrderPresenter extends BaseSpeedOrderPresenter {

    @Override
    public void queryOrders(int gameId) {
        JSONObject params = new JSONObject();
        try {
            params.put("gameId", gameId);
            params.put("type", SoConstants.ATYPE);
        } catch (JSONException e) {
            Logger.error(this, "queryOrders: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_ROB_AMOUNT_REQ, params);
    }

    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void memberAmount(ARobAmountBean bean) {
        // Only a result of 0 counts, and an answer that arrives after the page has detached (no
        // view) is dropped.
        if (bean != null && bean.result == 0 && getView() != null) {
            getView().updateMemberAmount(bean.amount);
        }
    }
}
