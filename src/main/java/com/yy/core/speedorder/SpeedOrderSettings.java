package com.yy.core.speedorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;

/**
 * The boss's pay choices for speed orders: the pay way picked last (1 balance, 2 Alipay,
 * 3 WeChat), offered first next time, and the order an outside payment is made for.
 */
public class SpeedOrderSettings {

    private static final String PREFS = "SpeedOrderSettings";
    private static final String KEY_PAY_TYPE = "pay_type";
    private static final String KEY_PAY_ORDER_ID = "pay_order_id";

    private static final SpeedOrderSettings INSTANCE = new SpeedOrderSettings();

    public static SpeedOrderSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 1 (balance) until the boss picked another. */
    public int getPayType() {
        return prefs().getInt(KEY_PAY_TYPE, 1);
    }

    public void setPayType(int payType) {
        prefs().edit().putInt(KEY_PAY_TYPE, payType).apply();
    }

    public void setPayOrderId(long orderId) {
        prefs().edit().putLong(KEY_PAY_ORDER_ID, orderId).apply();
    }
}
