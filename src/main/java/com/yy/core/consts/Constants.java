package com.yy.core.consts;

/**
 * Addresses the category pages ask (the callers append the query) and the coupon pages.
 */
public class Constants {

    /** One page of companions of a category: categoryId, page, pageSize. */
    public static final String CATEGORY_PAGE_URL = ServerUrls.homePageMoreUrl;

    /** The user's coupons, opened from the coupon row of a full page. */
    public static final String COUPON_URL = ServerUrls.couponListUrl;

    /** How coupons are used, opened from the compact coupon row of an order. */
    public static final String COUPON_COMPACT_URL = ServerUrls.couponUseUrl;
}
