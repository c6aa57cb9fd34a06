package com.yy.peiwan.order.speedorder.presenter;

import com.yy.core.speedorder.manager.SpeedOrderService;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The companion's page of orders to take: asks for them again and takes one. The page itself
 * follows the answers (BCanAcceptOrderList, BOrderRobRsp).
 */
public class SpeedOrderAcceptPresenter extends BasePresenter<MvpView> {

    public void requestAvailableOrders(long uid, int gameId, String options) {
        SpeedOrderService.getInstance().queryAvailableOrders(uid, gameId, options);
    }

    public void robOrder(long uid, long orderId) {
        SpeedOrderService.getInstance().robOrder(uid, orderId);
    }
}
