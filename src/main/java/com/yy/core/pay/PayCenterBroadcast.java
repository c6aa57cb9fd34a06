/*
 * Observer interface that carries payment outcomes and raw server pay-result JSON between
 * components.
 */
package com.yy.core.pay;

import com.yy.common.notification.NotifyListener;

/**
 * interface:支付中心广播
 */
public interface PayCenterBroadcast extends NotifyListener {

    void onPayResult(int stateCode, String msg, PayCenterResult payCenterResult);

    void onPayResultByServer(String json);

}
