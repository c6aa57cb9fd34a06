/*
 * Serializable pair of an integer result code and a coupon count, the type passed to
 * ICouponNotify.onCouponNum; toString prints both.
 */
package com.yy.core.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CouponNumBean implements Serializable {
    private static final long serialVersionUID = -4251712188221792061L;

    public int result;
    public int couponNum;

    @Override
    public String toString() {
        return "CouponNumBean{" +
                "result=" + result +
                ", couponNum=" + couponNum +
                '}';
    }
}
