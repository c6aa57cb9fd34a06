package com.yy.core.consts;

/**
 * Addresses the pages load: the splash ad, feedback upload, search, coupon help, the energy slot
 * switch and the page to become a peipei.
 */
public class UrlConsts {

    public static final String AD_URL = "https://api.example/api/public/peiwan/queryAd.json";
    public static final String AD_TEST_URL = ServerUrls.testApiHost + "/api/public/peiwan/queryAd.json";
    public static final String FEEDBACK_URL = ServerUrls.feedbackUrl;
    public static final String SEARCH_URL = ServerUrls.searchUrl;
    public static final String COUPON_HELP_URL = ServerUrls.couponQaUrl;
    public static final String EMBODY_SWITCH_URL = ServerUrls.embodySwitchUrl;
    public static final String ENTER_PEIPEI_URL = ServerUrls.jisuUrl;
}
