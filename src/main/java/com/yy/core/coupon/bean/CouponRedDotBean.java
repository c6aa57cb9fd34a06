/*
 * Serializable holder of one integer result for the coupon red dot, the type passed to
 * ICouponNotify.onCouponRedDot; toString prints it.
 */
package com.yy.core.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CouponRedDotBean implements Serializable {
    private static final long serialVersionUID = -1079634760335029183L;

    public int result;

    @Override
    public String toString() {
        return "CouponRedDotBean{" +
                "result=" + result +
                '}';
    }
}
