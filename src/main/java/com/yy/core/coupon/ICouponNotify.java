/*
 * Listener for coupon events: one coupon's change, counts, a user's coupon lists, red-dot state,
 * and integer results of state and claim requests, carried by the coupon.bean classes.
 */
package com.yy.core.coupon;

import com.yy.common.notification.NotifyListener;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.coupon.bean.CouponNumBean;
import com.yy.core.coupon.bean.CouponRedDotBean;
import com.yy.core.coupon.bean.CouponUserListBean;

public interface ICouponNotify extends NotifyListener {

    void onCouponChange(CouponBean couponBean);

    void onCouponNum(final CouponNumBean couponNumBean);

    void onCouponUserListData(final CouponUserListBean.CouponUserListData data);

    void onCouponRedDot(final CouponRedDotBean couponRedDotBean);

    /**
     * Takes no payload, unlike onCouponRedDot, which receives a CouponRedDotBean.
     */
    void onChangeCouponRedDot();

    void onCouponStateResponse(int result);

    void onGetCouponResult(int result);
}
