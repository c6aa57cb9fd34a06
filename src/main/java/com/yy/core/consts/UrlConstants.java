package com.yy.core.consts;

/**
 * Addresses of the pay switch and the real-name certification pages.
 */
public class UrlConstants {

    /** Whether WeChat pay is offered; answers {"data":{"flag":1}} when it is. */
    public static final String PAY_SWITCH_URL = ServerUrls.payEntrySwitUrl;

    /** The real-name certification entry; face certification goes through it too. */
    public static final String AUTH_PAGE_URL = ServerUrls.realnameMixUrl;
    public static final String FACE_CERT_URL = ServerUrls.realnameMixUrl;
    public static final String CERT_RESULT_URL = ServerUrls.realnameResultUrl;
}
