/*
 * Response for the recommended home page: data bundles the banner section, the hall section and
 * the manito section, each parsed into its own section class.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

/**
 * 首页推荐页面数据
 */

@DontProguardClass
public class HomePageResult {

    public HomePageData data;

    /**
     * Static nested, so it can be created without an enclosing HomePageResult; the uiType it
     * inherits is never set here and stays 0.
     */
    public static class HomePageData extends MainBaseData {

        public BannerData bannerList;
        public DispatchData hallList;
        public SubAllData manitoList;

        @Override
        public String toString() {
            return "HomePageData{" +
                    "bannerList=" + bannerList +
                    ", hallList=" + hallList +
                    ", maintoList=" + manitoList +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "HomePageResult{" +
                "data=" + data +
                '}';
    }
}
