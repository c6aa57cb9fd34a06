/*
 * Polls for orders the companion can take. queryOrders asks SpeedOrderService, passing the game
 * and the options that AcceptOrderPresenter saved in SpeedOrderManager. BCanAcceptOrderList then
 * turns a non-empty answer into the accept page.
 */
package com.yy.peiwan.order.speedorder.presenter;

import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.BOrderAvailableBean;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.manager.SpeedOrderService;
import com.yy.peiwan.order.speedorder.view.base.BaseSpeedOrderPresenter;

import java.util.ArrayList;

/**
 * The companion's radar: the orders of the game and the picked options that can be taken; once
 * there are some, the page shows them to take.
 */
public class BSpeedOrderPresenter extends BaseSpeedOrderPresenter {

    @Override
    public void queryOrders(int gameId) {
        long uid = AuthManager.getInstance().getUserId();
        // With a user id of 0 or less, no query is sent; the next poll tries again.
        if (uid > 0) {
            SpeedOrderService.getInstance().queryAvailableOrders(uid, gameId,
                    SpeedOrderManager.getInstance().getSelectedOptions());
        }
    }

    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void BCanAcceptOrderList(BOrderAvailableBean bean) {
        if (bean != null && bean.result == 0 && bean.content != null && !bean.content.isEmpty()
                && getView() != null) {
            // The list is copied into an ArrayList because the view method takes that type. An
            // empty answer opens nothing, so polling goes on.
            getView().showAcceptPage(new ArrayList<OrderContent>(bean.content));
        }
    }
}
