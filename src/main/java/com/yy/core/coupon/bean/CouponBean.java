/*
 * Serializable coupon record with public mutable fields; toString prints every field.
 */
package com.yy.core.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CouponBean implements Serializable {
    /**
     * CouponCategoryBean and CouponCategoryTypeBean declare this same value; changing it here
     * stops previously serialized CouponBean data from deserializing.
     */
    private static final long serialVersionUID = -4509207552681724287L;

    public long couponId;
    public String couponName;
    public long amount;
    public long workAmount;
    public String workCondition;
    /**
     * Expiry is held twice, as this string and as expireTimestamp; nothing in the class keeps the
     * two consistent.
     */
    public String expire;
    public long expireTimestamp;
    public String category;
    public String baseCategory;
    public int chCategoryType;
    public int chCategoryId;

    @Override
    public String toString() {
        // Prints expireTimestamp last, out of declaration order, and wraps string fields in single
        // quotes, so a null name prints as 'null'.
        return "CouponBean{" +
                "couponId=" + couponId +
                ", couponName='" + couponName + '\'' +
                ", amount=" + amount +
                ", workAmount=" + workAmount +
                ", workCondition='" + workCondition + '\'' +
                ", expire='" + expire + '\'' +
                ", category='" + category + '\'' +
                ", baseCategory='" + baseCategory + '\'' +
                ", chCategoryType=" + chCategoryType +
                ", chCategoryId=" + chCategoryId +
                ", expireTimestamp=" + expireTimestamp +
                '}';
    }
}
