/*
 * Serializable holder for a category id, a total price and a coupon id, marked @DontProguardClass,
 * with a toString for logging.
 */
package com.yy.peiwan.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CouponJsParams implements Serializable {

    private static final long serialVersionUID = -8549055459899356662L;

    /**
     * Boxed, so it can be null, which toString prints as "null".
     */
    public Integer categoryId;
    public long totalPrice;
    public long couponId;

    @Override
    public String toString() {
        return "CouponJsParams{" +
                "categoryId=" + categoryId +
                ", totalPrice=" + totalPrice +
                ", couponId=" + couponId +
                '}';
    }
}
