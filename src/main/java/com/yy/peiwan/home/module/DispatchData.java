/*
 * Hall recommendation section: the channel entries to list and how many of them to show.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * 大厅推荐模块数据
 */

@DontProguardClass
public class DispatchData extends MainBaseData {


    /** 展示的条数 **/
    public int showNum;
    /** 推荐条目数据 **/
    public List<DispatchItemData> details;


    /**
     * Every instance gets uiType 1, which keeps it apart from BannerData's 0 under MainBaseData
     * equality.
     */
    public DispatchData() {
        this.uiType = 1;
    }

    @Override
    public String toString() {
        return "DispatchData{" +
                ", showNum=" + showNum +
                ", details=" + details +
                '}';
    }
}
