package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

/**
 * One banner of the home carousel: its picture.
 */
@DontProguardClass
public class BannerItemData {
    public String bannerPic;

    @Override
    public String toString() {
        return "BannerItemData{bannerPic='" + bannerPic + "'}";
    }
}
