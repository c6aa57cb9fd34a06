/*
 * Serializable envelope for one user's coupons: the outer bean wraps a CouponUserListData, whose
 * lists split coupons into unused, used and expired and also carry categories and category types.
 * ICouponNotify.onCouponUserListData receives the inner data, not the envelope.
 */
package com.yy.core.coupon.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class CouponUserListBean implements Serializable {
    private static final long serialVersionUID = 5051001202201930166L;

    public CouponUserListData data;

    @Override
    public String toString() {
        return "CouponUserListBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Static nested, so it holds no outer instance; its List fields serialize only if the list
     * objects assigned to them are Serializable.
     */
    public static class CouponUserListData implements Serializable {
        private static final long serialVersionUID = 9028621870832447038L;

        public int result;
        public long uid;
        public List<CouponBean> unusedCoupons;
        public List<CouponBean> usedCoupons;
        public List<CouponBean> expiredCoupons;
        public List<CouponCategoryBean> categorys;
        public List<CouponCategoryTypeBean> categoryTypes;

        @Override
        public String toString() {
            // Each list prints through its own toString and then each bean's toString, so a long
            // list gives a long string.
            return "CouponUserListData{" +
                    "result=" + result +
                    ", uid=" + uid +
                    ", unusedCoupons=" + unusedCoupons +
                    ", usedCoupons=" + usedCoupons +
                    ", expiredCoupons=" + expiredCoupons +
                    ", categorys=" + categorys +
                    ", categoryTypes=" + categoryTypes +
                    '}';
        }
    }
}
