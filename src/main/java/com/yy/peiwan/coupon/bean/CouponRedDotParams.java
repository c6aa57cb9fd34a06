/*
 * Plain holder for three red-dot flags named mine, account and tab, marked @DontProguardClass.
 * Unlike CouponJsParams, it is not Serializable.
 */
package com.yy.peiwan.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class CouponRedDotParams {

    public boolean mine;
    public boolean account;
    public boolean tab;

    @Override
    public String toString() {
        return "CouponRedDotParams{" +
                "mine=" + mine +
                ", account=" + account +
                ", tab=" + tab +
                '}';
    }
}
