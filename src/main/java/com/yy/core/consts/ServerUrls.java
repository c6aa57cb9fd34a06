/*
 * Keeps the service and web addresses the app uses as public static fields, initialized to
 * production values and rewritten in place when an environment is applied. applyUriSetting picks
 * one of three methods, each assigning its own literal to a set of fields; fields none of them
 * assign keep their initializer values. The state is shared by every reader, so an address is
 * whatever the most recent call left, and a value copied into a local earlier keeps the old
 * address after a switch. Env calls applyUriSetting from applyStoredUriSetting and setUriSetting.
 */
package com.yy.core.consts;

public class ServerUrls {

    /**
     * dev
     */
    public final static String testApiHost = "https://api-test.example";
    public final static String testWebHost = "https://web-test.example";
    public final static String testPeipeiHost = "http://app-test.example";

    /**
     * Only Dev and Product assign this and thirdLoginBindUrl, both with the initializer's value,
     * so the login addresses read the same in every setting; Test leaves them as they were.
     */
    public static String xtokenLoginUrl = "https://login.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
    public static String thirdLoginBindUrl = "https://login.example/open/thirdloginBind.do?oauth_url=&display=mobile";
    /**
     * No switch method assigns this, feedbackUrl or sensitiveWordsUrl, so they keep their
     * initializer values under every setting.
     */
    public static String hdLogoUrl = "http://logo-upload.example:8080/hdlogo";

    public static String feedbackUrl = "http://report.example/userFeedback";
    public static String forceUpdateUrl = "https://api.example/api/public/peiwan/queryForceUpdate.json";
    public static String sensitiveWordsUrl = "http://download.example/sensitiveWords.json";

    /**
     * Each setting moves this field and the ones after it together; read the field at the time of
     * a request rather than caching it, or a later switch will not reach the cached copy.
     */
    public static String homeTopUrl = "https://api.example/api/public/peiwan/queryHomeTop.json";
    public static String moreTopUrl = "https://api.example/api/public/peiwan/queryMoreTop.json";
    public static String homePageUrl = "https://api.example/api/public/peiwan/queryHomePage.json";
    public static String typePageSortUrl = "https://api.example/api/public/peiwan/queryTypePageSort.json"; // 获取分类牌子顺序
    public static String channelsUrl = "https://api.example/api/public/peiwan/queryChannels.json"; // 获取频道信息接口
    /**
     * Dev and Test point this at a fixed numeric address with a port instead of a test host name;
     * Product restores this value.
     */
    public static String searchUrl = "http://app.example/search";
    public static String topnImpressionUrl = "https://api.example/api/public/peiwan/getTopnImpression.json"; // 获取topN印象
    public static String babyAverageStarUrl = "https://api.example/api/public/peiwan/babyAverageStar.json"; // 获取平均评分
    public static String evaluateListUrl = "https://api.example/api/public/peiwan/getEvaluateList.json"; // 评论列表
    public static String embodySwitchUrl = "https://api.example/api/public/peiwan/queryEmbodySwitch.json"; // 能量槽获取开关接口
    public static String commissionUrl = "https://api.example/api/internal/peiwan/PQueryCommissionReq.json"; // 查询最低的佣金
    public static String starImpressConfigUrl = "https://api.example/api/public/peiwan/getStarImpressConfig.json"; // 查询星级印象选择
    public static String hasPayOrderUrl = "http://app.example/web/interactive/optimize/hasPayOrder"; // 享一折
    /**
     * Not assigned by any switch method, like payEntrySwitUrl, imServiceUrl, the two realname
     * addresses and the two upload addresses below, so these stay on their initializer values in
     * Dev and Test too.
     */
    public static String indexV2Url = "https://security.example/p/mb/mob/mnew/indexv2.do";
    public static String jisuUrl = "http://web.example/pw_jisu/ruzhu.html"; // 极速玩家入口
    public static String payEntrySwitUrl = "https://api.example/api/public/peiwan/payEntrySwit.json"; // 开关入口显示接口
    public static String listUserCouponUrl = "https://api.example/api/internal/peiwan/listUserCoupon.json"; // 优惠券可用张数查询
    public static String couponListUrl = "http://web.example/couponH5/cplist.html?lanbei=1"; // 优惠券列表入口
    public static String couponUseUrl = "http://web.example/couponH5/cpuse.html?lanbei=1"; // 优惠券使用规则页面地址
    public static String couponQaUrl = "http://web.example/couponH5/qa.html"; // 新人专享优惠券常见问题
    public static String imServiceUrl = "http://support.example/app/im.html?ft=app&appid=YOUR_APP_ID"; // 客服IM地址
    public static String badgeUrl = "http://web.example/badge/index.html"; // 勋章中心
    public static String inviteFriendUrl = "https://web.example/couponH5/inviteFriend.html";
    public static String inviteFriendShareUrl = "https://web.example/couponH5/inviteFriendShare.html";
    public static String enterInviteCodeUrl = "https://web.example/couponH5/enterInviteCode.html";
    public static String forceVersionUrl = "http://update.example/api/1/forceversion/getAll";
    public static String splashScreenUrl = "http://app.example/web/app/splashScreen/getShowSplashScreen"; // 闪屏页面接口
    public static String realnameResultUrl = "https://security.example/p/realnameResult/m/index.do"; // 实名认证结果查询
    public static String realnameMixUrl = "https://security.example/p/realnameMix/m/index.do"; // 实名认证, 提交入口
    public static String homePage3p0Url = "https://api.example/api/public/peiwan/queryHomePage3p0.json"; // 获取首页信息(含分类信息)
    /**
     * Test and Product assign this but Dev does not, so after Dev it keeps whatever the previous
     * setting left: the initializer's production value, or the test value if Test ran earlier in
     * the process.
     */
    public static String homePageMoreUrl = "https://api.example/api/public/peiwan/homePageQueryMore1p9.json"; // 获取分类信息列表页
    public static String dealSignUrl = "http://app.example/user/dealSign"; // 赚钱入口
    public static String cuponPopupUrl = "https://web.example/cuponShare/cuponPopup.html"; // 优惠券分享popup弹出页
    public static String uploadTokenUrl = "http://upload.example/common/token/1396849654"; // 上传token
    public static String performUploadUrl = "http://record.example/yyperform/upload"; // 音频上传
    public static String xbbJisuUrl = "http://app.example/xbb/jisu.html"; // 询问板页面
    public static String accountShareUrl = "https://web.example/cuponShare/accountShare.html"; // 新人分享页
    public static String attentionUrl = "http://web.example/pw_attention/";
    /**
     * This holds the same address as channelsUrl, and useProductUrls restores both.
     */
    public static String channelsAltUrl = "https://api.example/api/public/peiwan/queryChannels.json";
    public static String addReportUrl = "http://app.example/web/exception/order/report/internal/addReport";
    public static String hotBbyUrl = "https://api.example/api/public/peiwan/queryHotBby.json"; // 首页-热门页-大神列

    /**
     * Compares by identity; PreRelease and null match no branch, so the call returns with every
     * field unchanged, leaving whichever setting was applied last, or the initializer values if
     * none was. Example: Env.setUriSetting(PreRelease) stores ordinal 3 but the URLs stay as they
     * were.
     */
    public static void applyUriSetting(Env.UriSetting uriSetting) {
        if (uriSetting == Env.UriSetting.Dev) {
            useDevUrls();
        } else if (uriSetting == Env.UriSetting.Product) {
            // Product runs useProductUrls even though the initializers hold the same values,
            // because that is what undoes an earlier Dev or Test in the same process.
            useProductUrls();
        } else if (uriSetting == Env.UriSetting.Test) {
            useTestUrls();
        }
    }

    /**
     * Assigns 36 fields and only overwrites, so the result depends on what ran before for any
     * field it skips, such as homePageMoreUrl.
     */
    public static void useDevUrls() {
        // These two lines write the production login values, so under Dev the login addresses stay
        // on the production host.
        xtokenLoginUrl = "https://login.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
        thirdLoginBindUrl = "https://login.example/open/thirdloginBind.do?oauth_url=&display=mobile";
        topnImpressionUrl = "https://api-test.example/api/public/peiwan/getTopnImpression.json";
        babyAverageStarUrl = "https://api-test.example/api/public/peiwan/babyAverageStar.json";
        evaluateListUrl = "https://api-test.example/api/public/peiwan/getEvaluateList.json";
        embodySwitchUrl = "https://api-test.example/api/public/peiwan/queryEmbodySwitch.json";
        commissionUrl = "https://api-test.example/api/internal/peiwan/PQueryCommissionReq.json";
        homeTopUrl = "https://api-test.example/api/public/peiwan/queryHomeTop.json";
        moreTopUrl = "https://api-test.example/api/public/peiwan/queryMoreTop.json";
        homePageUrl = "https://api-test.example/api/public/peiwan/queryHomePage.json";
        typePageSortUrl = "https://api-test.example/api/public/peiwan/queryTypePageSort.json";
        channelsUrl = "https://api-test.example/api/public/peiwan/queryChannels.json"; // 获取频道信息接口
        searchUrl = "http://203.0.113.10:8088/search";
        forceUpdateUrl = "https://api-test.example/api/public/peiwan/queryForceUpdate.json";
        starImpressConfigUrl = "https://api-test.example/api/public/peiwan/getStarImpressConfig.json"; // 查询星级印象选择
        hasPayOrderUrl = "http://app-test.example/web/interactive/optimize/hasPayOrder";
        forceVersionUrl = "http://update-test.example/api/1/forceversion/getAll";
        splashScreenUrl = "http://app-test.example/web/app/splashScreen/getShowSplashScreen"; // 闪屏页面接口
        homePage3p0Url = "https://api-test.example/api/public/peiwan/queryHomePage3p0.json"; // 获取首页信息(含分类信息)
        listUserCouponUrl = "https://api-test.example/api/internal/peiwan/listUserCoupon.json"; // 查询优惠券可用张数
        couponListUrl = "https://web-test.example/couponH5/cplist.html?lanbei=1";
        couponUseUrl = "https://web-test.example/couponH5/cpuse.html?lanbei=1";
        couponQaUrl = "https://web-test.example/couponH5/qa.html"; // 新人专享优惠券常见问题
        badgeUrl = "https://web-test.example/badge/index.html"; // 勋章中心
        inviteFriendUrl = "https://web-test.example/couponH5/inviteFriend.html";
        inviteFriendShareUrl = "https://web-test.example/couponH5/inviteFriendShare.html";
        enterInviteCodeUrl = "https://web-test.example/couponH5/enterInviteCode.html";
        dealSignUrl = "http://app-test.example/user/dealSign"; // 赚钱入口
        cuponPopupUrl = "https://web-test.example/cuponShare/cuponPopup.html"; // 优惠券分享popup弹出页
        xbbJisuUrl = "http://app-test.example/xbb/jisu.html"; // 询问板页面
        accountShareUrl = "https://web-test.example/cuponShare/accountShare.html"; // 新人分享页
        jisuUrl = "https://web-test.example/pw_jisu/ruzhu.html"; // 极速来单
        attentionUrl = "https://web-test.example/pw_attention/";
        channelsAltUrl = "https://api-test.example/api/public/peiwan/queryChannels.json";
        addReportUrl = "http://app-test.example/web/exception/order/report/internal/addReport";
        hotBbyUrl = "https://api-test.example/api/public/peiwan/queryHotBby.json";
    }

    /**
     * Assigns 35 fields with the same test addresses useDevUrls uses for every field both touch;
     * it differs only in leaving xtokenLoginUrl and thirdLoginBindUrl alone and in also assigning
     * homePageMoreUrl, so Test followed by Dev leaves homePageMoreUrl on the test host.
     */
    public static void useTestUrls() {
        topnImpressionUrl = "https://api-test.example/api/public/peiwan/getTopnImpression.json";
        babyAverageStarUrl = "https://api-test.example/api/public/peiwan/babyAverageStar.json";
        evaluateListUrl = "https://api-test.example/api/public/peiwan/getEvaluateList.json";
        embodySwitchUrl = "https://api-test.example/api/public/peiwan/queryEmbodySwitch.json";
        commissionUrl = "https://api-test.example/api/internal/peiwan/PQueryCommissionReq.json";
        homeTopUrl = "https://api-test.example/api/public/peiwan/queryHomeTop.json";
        moreTopUrl = "https://api-test.example/api/public/peiwan/queryMoreTop.json";
        homePageUrl = "https://api-test.example/api/public/peiwan/queryHomePage.json";
        typePageSortUrl = "https://api-test.example/api/public/peiwan/queryTypePageSort.json";
        channelsUrl = "https://api-test.example/api/public/peiwan/queryChannels.json"; // 获取频道信息接口
        searchUrl = "http://203.0.113.10:8088/search";
        forceUpdateUrl = "https://api-test.example/api/public/peiwan/queryForceUpdate.json";
        starImpressConfigUrl = "https://api-test.example/api/public/peiwan/getStarImpressConfig.json"; // 查询星级印象选择
        hasPayOrderUrl = "http://app-test.example/web/interactive/optimize/hasPayOrder";
        forceVersionUrl = "http://update-test.example/api/1/forceversion/getAll";
        splashScreenUrl = "http://app-test.example/web/app/splashScreen/getShowSplashScreen"; // 闪屏页面接口
        homePage3p0Url = "https://api-test.example/api/public/peiwan/queryHomePage3p0.json"; // 获取首页信息(含分类信息)
        homePageMoreUrl = "https://api-test.example/api/public/peiwan/homePageQueryMore1p9.json"; // 获取分类信息列表页
        listUserCouponUrl = "https://api-test.example/api/internal/peiwan/listUserCoupon.json"; // 查询优惠券可用张数
        couponListUrl = "https://web-test.example/couponH5/cplist.html?lanbei=1";
        couponUseUrl = "https://web-test.example/couponH5/cpuse.html?lanbei=1";
        couponQaUrl = "https://web-test.example/couponH5/qa.html"; // 新人专享优惠券常见问题
        badgeUrl = "https://web-test.example/badge/index.html"; // 勋章中心
        inviteFriendUrl = "https://web-test.example/couponH5/inviteFriend.html";
        inviteFriendShareUrl = "https://web-test.example/couponH5/inviteFriendShare.html";
        enterInviteCodeUrl = "https://web-test.example/couponH5/enterInviteCode.html";
        cuponPopupUrl = "https://web-test.example/cuponShare/cuponPopup.html"; // 优惠券分享popup弹出页
        xbbJisuUrl = "http://app-test.example/xbb/jisu.html"; // 询问板页面
        accountShareUrl = "https://web-test.example/cuponShare/accountShare.html"; // 新人分享页
        jisuUrl = "https://web-test.example/pw_jisu/ruzhu.html"; // 极速来单新人入口
        dealSignUrl = "http://app-test.example/user/dealSign"; // 赚钱入口
        attentionUrl = "https://web-test.example/pw_attention/";
        channelsAltUrl = "https://api-test.example/api/public/peiwan/queryChannels.json";
        addReportUrl = "http://app-test.example/web/exception/order/report/internal/addReport";
        hotBbyUrl = "https://api-test.example/api/public/peiwan/queryHotBby.json";
    }

    /**
     * This restores every field that Dev and Test switch, so no test host remains after switching
     * back. Env applies only Product in release builds, where the initializers already hold these
     * production values.
     */
    public static void useProductUrls() {
        // Assigns 37 fields in an order unlike the declarations; when a URL is added to useDevUrls
        // or useTestUrls, its production value has to be added here as well, or switching back to
        // Product leaves the test address in place.
        xtokenLoginUrl = "https://login.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
        thirdLoginBindUrl = "https://login.example/open/thirdloginBind.do?oauth_url=&display=mobile";
        starImpressConfigUrl = "https://api.example/api/public/peiwan/getStarImpressConfig.json"; // 查询星级印象选择
        forceVersionUrl = "http://update.example/api/1/forceversion/getAll";
        cuponPopupUrl = "https://web.example/cuponShare/cuponPopup.html"; // 优惠券分享popup弹出页
        xbbJisuUrl = "http://app.example/xbb/jisu.html"; // 询问板页面
        accountShareUrl = "https://web.example/cuponShare/accountShare.html"; // 新人分享页
        jisuUrl = "http://web.example/pw_jisu/ruzhu.html"; // 极速来单新人入口
        dealSignUrl = "http://app.example/user/dealSign"; // 赚钱入口
        couponListUrl = "http://web.example/couponH5/cplist.html?lanbei=1";
        couponUseUrl = "http://web.example/couponH5/cpuse.html?lanbei=1";
        listUserCouponUrl = "https://api.example/api/internal/peiwan/listUserCoupon.json"; // 查询优惠券可用张数
        attentionUrl = "http://web.example/pw_attention/";
        channelsAltUrl = "https://api.example/api/public/peiwan/queryChannels.json";
        addReportUrl = "http://app.example/web/exception/order/report/internal/addReport";
        hasPayOrderUrl = "http://app.example/web/interactive/optimize/hasPayOrder";
        splashScreenUrl = "http://app.example/web/app/splashScreen/getShowSplashScreen";
        hotBbyUrl = "https://api.example/api/public/peiwan/queryHotBby.json";
        topnImpressionUrl = "https://api.example/api/public/peiwan/getTopnImpression.json"; // 获取topN印象
        babyAverageStarUrl = "https://api.example/api/public/peiwan/babyAverageStar.json"; // 获取平均评分
        evaluateListUrl = "https://api.example/api/public/peiwan/getEvaluateList.json"; // 评论列表
        embodySwitchUrl = "https://api.example/api/public/peiwan/queryEmbodySwitch.json"; // 能量槽获取开关接口
        commissionUrl = "https://api.example/api/internal/peiwan/PQueryCommissionReq.json"; // 查询最低的佣金
        homeTopUrl = "https://api.example/api/public/peiwan/queryHomeTop.json";
        moreTopUrl = "https://api.example/api/public/peiwan/queryMoreTop.json";
        homePageUrl = "https://api.example/api/public/peiwan/queryHomePage.json";
        typePageSortUrl = "https://api.example/api/public/peiwan/queryTypePageSort.json"; // 获取分类牌子顺序
        channelsUrl = "https://api.example/api/public/peiwan/queryChannels.json"; // 获取频道信息接口
        searchUrl = "http://app.example/search";
        forceUpdateUrl = "https://api.example/api/public/peiwan/queryForceUpdate.json";
        homePage3p0Url = "https://api.example/api/public/peiwan/queryHomePage3p0.json"; // 获取首页信息(含分类信息)
        homePageMoreUrl = "https://api.example/api/public/peiwan/homePageQueryMore1p9.json"; // 获取分类信息列表页
        couponQaUrl = "http://web.example/couponH5/qa.html"; // 新人专享优惠券常见问题
        badgeUrl = "http://web.example/badge/index.html"; // 勋章中心
        inviteFriendUrl = "https://web.example/couponH5/inviteFriend.html";
        inviteFriendShareUrl = "https://web.example/couponH5/inviteFriendShare.html";
        enterInviteCodeUrl = "https://web.example/couponH5/enterInviteCode.html";
    }
}
