/*
 * Holds a recommendation section's categories as SubData plus how many to show; unlike BannerData
 * and DispatchData it sets no uiType, so it stays 0 unless parsed.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * 疯狂推荐主要数据
 */

@DontProguardClass
public class SubAllData extends MainBaseData {
    /** 分类数据 **/
    public List<SubData> details;

    /** 展示的条数 **/
    public int showNum;

    @Override
    public String toString() {
        return "SubAllData{" +
                "details=" + details +
                ", showNum=" + showNum +
                '}';
    }
}
