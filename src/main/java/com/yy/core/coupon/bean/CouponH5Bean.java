/*
 * Serializable wrapper around one CouponBean in backdata, which must stay Serializable for this
 * object to serialize.
 */
package com.yy.core.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CouponH5Bean implements Serializable {
    private static final long serialVersionUID = 3685937380142512354L;

    public CouponBean backdata;
}
