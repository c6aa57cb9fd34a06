/*
 * Serializable coupon category with an id, a name and categoryTypeId; toString prints all three,
 * with the name in single quotes.
 */
package com.yy.core.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CouponCategoryBean implements Serializable {
    /**
     * CouponBean declares the same value; the serialization check uses each class's own value.
     */
    private static final long serialVersionUID = -4509207552681724287L;

    public int id;
    public String categoryName;
    public int categoryTypeId;

    @Override
    public String toString() {
        return "CouponCategoryBean{" +
                "id=" + id +
                ", categoryName='" + categoryName + '\'' +
                ", categoryTypeId=" + categoryTypeId +
                '}';
    }
}
