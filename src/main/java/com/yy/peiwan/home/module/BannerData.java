/*
 * Holds the banner section of the home page: the carousel items plus how many of them to show,
 * with uiType fixed at 0 so list code can tell this section from the others.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * banner模块数据
 */

@DontProguardClass
public class BannerData extends MainBaseData {
    /**
     * 轮播数据
     */
    public List<BannerItemData> details;

    /*
    展示的条数
     */
    public int showNum;

    public BannerData() {
        this.uiType = 0;
    }

    @Override
    public String toString() {
        return "BannerData{" +
                "details=" + details +
                ", showNum=" + showNum +
                '}';
    }
}
