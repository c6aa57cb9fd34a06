package com.yy.peiwan.order.speedorder.view.base;

import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.order.speedorder.view.SpeedOrderView;

/**
 * The radar page of a speed order, polled while it waits: the boss's page asks how many
 * companions the order reached, the companion's page asks for orders to take.
 */
public abstract class BaseSpeedOrderPresenter extends BasePresenter<SpeedOrderView> {

    public abstract void queryOrders(int gameId);
}
