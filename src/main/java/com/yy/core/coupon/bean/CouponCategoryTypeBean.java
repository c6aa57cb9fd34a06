/*
 * Serializable coupon category type holding an id and a name, both printed by toString.
 */
package com.yy.core.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CouponCategoryTypeBean implements Serializable {
    /**
     * Must stay unchanged for previously serialized instances to deserialize.
     */
    private static final long serialVersionUID = -4509207552681724287L;

    public int id;
    public String categoryName;

    @Override
    public String toString() {
        return "CouponCategoryTypeBean{" +
                "id=" + id +
                ", categoryName='" + categoryName + '\'' +
                '}';
    }
}
