package com.yy.peiwan.order.speedorder.presenter;

import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The pay page of a speed order. The page sends the order and follows the answers itself
 * (aSubmitOrderRsp, onPayResult); the presenter ties it to the page's life.
 */
public class SpeedPayPresenter extends BasePresenter<MvpView> {
}
