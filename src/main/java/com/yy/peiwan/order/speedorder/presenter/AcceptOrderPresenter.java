/*
 * Backs the companion's game page. It keeps the companion's picked game under the B_CUR_GAME keys
 * and shows the game list once the answer arrives. submitOptions stores the picked options in
 * SpeedOrderManager, where BSpeedOrderPresenter.queryOrders reads them back while polling, and
 * then tells the server that the companion takes orders.
 */
package com.yy.peiwan.order.speedorder.presenter;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.SoConstants;
import com.yy.core.speedorder.bean.BGameListBean;
import com.yy.core.speedorder.bean.GameOption;
import com.yy.core.speedorder.manager.SpeedOrderApi;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.peiwan.order.speedorder.view.base.SpeedOrderPresenter;

import org.json.JSONException;

import java.util.List;

/**
 * The companion's game page: the games orders can be taken for, and the options the orders
 * dispatched to the companion must match.
 */
public class AcceptOrderPresenter extends SpeedOrderPresenter {

    @Override
    protected int getSide() {
        return SoConstants.BTYPE;
    }

    @Override
    protected String gameIdKey() {
        return SoConstants.B_CUR_GAME_id;
    }

    @Override
    protected String gameNameKey() {
        return SoConstants.B_CUR_GAME_NAME;
    }

    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void BGameList(BGameListBean bean) {
        // A missing bean or a result other than 0 leaves the page as it was, and onGames also
        // ignores an empty list.
        if (bean != null && bean.result == 0) {
            onGames(bean.content);
        }
    }

    @Override
    public void submitOptions(List<GameOption> options) {
        try {
            // The options are saved before the accept request goes out, so later polling for
            // available orders filters by these same options.
            SpeedOrderManager.getInstance().setSelectedOptions(optionsJson(options).toString());
            // the companion takes the game's orders with these options (answered in BAcceptOrderRsp)
            SpeedOrderApi.getInstance().acceptOrder(buildOrderOptions(options)
                    .put("uid", AuthManager.getInstance().getUserId()).put("type", getSide()).toString());
        } catch (JSONException e) {
            Logger.error(this, "submitOptions: " + e);
        }
    }
}
