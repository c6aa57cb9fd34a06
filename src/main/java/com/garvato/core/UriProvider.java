/*
 * Holds server endpoint addresses as mutable static strings that start with production values and
 * are switched per environment by init. init chooses one of three setup routines from an
 * Env.UriSetting, and the test routine reuses the dev one. Because the fields are reassigned in
 * place, a value read before init is the production default. Any address that a routine does not
 * assign keeps whatever value it already had.
 */
package com.garvato.core;

/**
 * @ClassName UriProvider.java
 * @Description 接口地址定义
 */

public class UriProvider {

    /**
     * Each initial value here matches what initProductUri assigns, so code that reads before init
     * gets production addresses.
     */
    public static String UPDATE_HOST = "http://updateplf.vendor.example";

    public static String ABOUT_POLICY_URL = "http://shoupin.vendor.example/notice/declare.html";

    public static String UPLOAD_HDLOGO_URL = "http://uphdlogo.vendor.example:8080/hdlogo";
    //崩溃日志上报
    public static String CRASH_POST_URL = "http://clientreport.vendor.example/v1";

    public static String GET_INDIVIDUAL_STATUS = "http://plugin.3g.vendor.example/flowpackV2/getIndividualStatus";

    public static String MONTHLY_TRAFFIC_WEB = "http://plugin.3g.vendor.example/flowpackV2/unicom/index";

    /**appId接口地址*/
    public static String CHANNEK_APPID = "http://res.3g.static-vendor.example/config/m/android/appid.json";

    //---开关url----
    public static String SWITCH_URL = "http://data.3g.vendor.example/switch/info";

    //search
    public static String SEARCH_HOT_TAG = "http://data.3g.vendor.example/search/hot";

    public static String SEARCH_RESULT_TAB = "http://data.3g.vendor.example/search/tab";

    public static String SEARCH_RECOMMEND_LIVE = "http://data.3g.vendor.example/search/recommend";

    public static String SEARCH_RECOMMEND_LIVE_V2 = "http://data.3g.vendor.example/search/v2/recommend";

    public static String STATISTIC_HIIDO_TEST_SERVER = "http://tylog.stats-vendor.example/c.gif";


    /** 请求大家热聊地址。 */
    public static String SEARCH_REQ_HOT_URL  = "http://data.3g.vendor.example/live/search/recommend?from=android";

    /* 第三方登录链接 */
    public static String THIRD_LOGIN_URL  = "https://thirdlogin.vendor.example/open/xtokenlogin.do"
        + "?callbackurl=&ticket_flag=1";

    /**投诉建议新的接口地址*/
    public static String FEEDBACK_POST_NEW_URL = "http://reportplf.vendor.example/userFeedback";

    /**投诉建议分类*/
    public static String FEEDBACK_CLASS_URL = "http://res.3g.vendor.example/feedback/m/android/feedback.json";

    /*第三方登录绑定地址 */
    public static  String THIRD_LOGIN_BINDER_URL = "https://thirdlogin.vendor.example/open/thirdloginBind.do"
            + "?oauth_url=&display=mobile";

    /** 解码开关配置 */
    public static String MEDIA_DECODE_SWITCH_URL = "http://res.3g.static-vendor.example/config/m/android/decodeSwitchV2.json";

    public static String IM_URL_ONLY_FLAG = "http://urlsafety.game.vendor.example/safe/check.do";


    /* 上传举报图片地址*/
    public static String REPORT_PIC_UPLOAD = "http://order.vendor.example/order/uploadPhotoWithBucket.action";

    //IM敏感词
    public static String KWORD_LIST_URL  = "http://res.3g.static-vendor.example/config/m/android/sensitiveWords.json";

    public static String SAFE_CENTER_VIOLATION_QUERY = "https://illegal.vendor.example";

    public static String SHARE_BASE_URL = "http://shoupin.vendor.example/share/jumpChannel.html";

    public static String SHARE_GUESS_BASE_URL = "https://shoupin.vendor.example/share/gameRoom.html";

    /**
     * Any other setting, including null, leaves every address unchanged, because each branch
     * compares with == and none matches.
     */
    public static void init(Env.UriSetting uriSetting) {
        if (uriSetting == Env.UriSetting.Dev) {
            initDevUri();
        } else if(uriSetting == Env.UriSetting.Product){
            initProductUri();
        } else if(uriSetting == Env.UriSetting.Test){
            initTestUri();
        }
    }

    /**
     * Points the addresses it lists at test servers. Fields it skips, such as the policy page,
     * logo upload, feedback posting, report upload, share pages and SAFE_CENTER_VIOLATION_QUERY,
     * keep their current value.
     */
    public static void initDevUri() {
        // Unlike the production value, this crash address ends in a slash.
        CRASH_POST_URL = "http://preclientreport.vendor.example/v1/";
        UPDATE_HOST = "http://203.0.113.10:8098";
        CHANNEK_APPID = "http://restest.3g.vendor.example/config/m/android/appid.json";
        SWITCH_URL = "http://datatest.3g.vendor.example/switch/info";
        SEARCH_HOT_TAG = "http://datatest.3g.vendor.example/search/hot";
        SEARCH_RESULT_TAB = "http://datatest.3g.vendor.example/search/tab";
        SEARCH_RECOMMEND_LIVE = "http://datatest.3g.vendor.example/search/recommend";
        GET_INDIVIDUAL_STATUS = "http://plugintest.3g.vendor.example/flowpackV2/getIndividualStatus";
        MONTHLY_TRAFFIC_WEB = "http://plugintest.3g.vendor.example/flowpackV2/unicom/index";
        // For dev, login goes to a fixed IP and port over plain HTTP, with the same query string
        // as production.
        THIRD_LOGIN_URL  = "http://203.0.113.20:8082/open/xtokenlogin.do"
                + "?callbackurl=&ticket_flag=1";

        FEEDBACK_CLASS_URL = "http://restest.3g.vendor.example/feedback/m/android/feedback.json";

        // Assigned the same value as in production, so this address does not differ between
        // environments; the same holds for IM_URL_ONLY_FLAG below.
        THIRD_LOGIN_BINDER_URL = "https://thirdlogin.vendor.example/open/thirdloginBind.do"
                + "?oauth_url=&display=mobile";

        MEDIA_DECODE_SWITCH_URL = "http://restest.3g.vendor.example/config/m/android/decodeSwitchV2.json";

        IM_URL_ONLY_FLAG = "http://urlsafety.game.vendor.example/safe/check.do";

        KWORD_LIST_URL  = "http://restest.3g.vendor.example/config/m/android/sensitiveWords.json";

        SEARCH_RECOMMEND_LIVE_V2 = "http://datatest.3g.vendor.example/search/v2/recommend";
    }

    /**
     * Reassigns every field that initDevUri changes, so switching from dev back to production
     * restores all of them. It also sets SAFE_CENTER_VIOLATION_QUERY, which dev leaves alone.
     */
    public static void initProductUri() {
        CRASH_POST_URL = "http://clientreport.vendor.example/v1";
        UPDATE_HOST = "http://updateplf.vendor.example";
        CHANNEK_APPID = "http://res.3g.static-vendor.example/config/m/android/appid.json";
        SWITCH_URL = "http://data.3g.vendor.example/switch/info";
        SEARCH_HOT_TAG = "http://data.3g.vendor.example/search/hot";
        SEARCH_RESULT_TAB = "http://data.3g.vendor.example/search/tab";
        SEARCH_RECOMMEND_LIVE = "http://data.3g.vendor.example/search/recommend";

        GET_INDIVIDUAL_STATUS = "http://plugin.3g.vendor.example/flowpackV2/getIndividualStatus";
        MONTHLY_TRAFFIC_WEB = "http://plugin.3g.vendor.example/flowpackV2/unicom/index";

        THIRD_LOGIN_URL  = "https://thirdlogin.vendor.example/open/xtokenlogin.do"
                + "?callbackurl=&ticket_flag=1";

        FEEDBACK_CLASS_URL = "http://res.3g.vendor.example/feedback/m/android/feedback.json";

        THIRD_LOGIN_BINDER_URL = "https://thirdlogin.vendor.example/open/thirdloginBind.do"
                + "?oauth_url=&display=mobile";

        MEDIA_DECODE_SWITCH_URL = "http://res.3g.static-vendor.example/config/m/android/decodeSwitchV2.json";

        IM_URL_ONLY_FLAG = "http://urlsafety.game.vendor.example/safe/check.do";

        KWORD_LIST_URL  = "http://res.3g.static-vendor.example/config/m/android/sensitiveWords.json";
        SAFE_CENTER_VIOLATION_QUERY = "https://illegal.vendor.example";

        SEARCH_RECOMMEND_LIVE_V2 = "http://data.3g.vendor.example/search/v2/recommend";
    }

    /**
     * Test has no addresses of its own and uses the dev set.
     */
    public static void initTestUri() {
        initDevUri();
    }
}
