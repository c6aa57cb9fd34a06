/*
 * Callback interface for speed-order and order-list events. Like ISuggestClient, it extends
 * NotifyListener. Each method carries one response bean or status code for a step of an order
 * between the A side (ordinary user) and the B side (game expert), as defined by ATYPE and BTYPE
 * in SoConstants.
 */
package com.yy.core.speedorder;

import com.yy.common.notification.NotifyListener;
import com.yy.core.centerorder.UserOrderListEntity;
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

public interface SOrderClient extends NotifyListener {

    /**
     * Response to a B-side attempt to grab an order, delivered as a BOrderRobBean.
     */
    void BOrderRobRsp(BOrderRobBean withdraw);

    //B端接单
    void BAcceptOrderRsp(BSubmitOrderBean withdraw);

    //获取当前游戏信息
    void AGameList(AGameListBean errString);

    //订单状态改变
    void notifySpeedOrderStatus(int status);

    //陪玩查询当前等待的订单
    void AWatingOrder(AWaitOrderBean errString);

    //A端创建测速单
    void aSubmitOrderRsp(ASubmitOrderBean errString);

    //获取当前游戏
    void BGameList(BGameListBean errString);

    //获取抢单陪玩数
    void memberAmount(ARobAmountBean errString);

    //查询可抢单的,陪玩没有状态，只有有无抢单的区别
    void BCanAcceptOrderList(BOrderAvailableBean errString);

    //获取订单详情，状态变化后
    void notifyASpeedOrderStatus(AOrderStatuChangeBean abean);

    //拉取最近的一条订单
    void notifyRecentlyOrderRsp(RecentlyOrderBean abean);

    //A端确认服务
    void notifyASureServiceReq(ASureServiceBean abean);

    //B端开始服务
    void notifyBStartServiceReq(BStartServiceBean abean);

    //B端完成服务
    void notifyBEndServiceReq(BEndServiceBean abean);

    //A端撤销订单
    void notifyACancelOrderReq(ACancelOrderBean abean);

    void notifyQueryOrderListRsp(UserOrderListEntity userOrderListEntity);

    /**
     * Unlike notifySpeedOrderStatus, this method carries the order id together with the status
     * code.
     */
    void notifyOrderStatus(long orderId, int status);


}
