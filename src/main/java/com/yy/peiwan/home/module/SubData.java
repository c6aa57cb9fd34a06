/*
 * One category of a recommendation section: its id, display name, how many items to show, price
 * unit and the items listed under this title. TitleData copies id, categoryName, showNum and unit
 * from it.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * 疯狂推荐模块数据
 */

@DontProguardClass
public class SubData extends MainBaseData {
    /** 数据id **/
    public int id;

    /** 显示类别名称 **/
    public String categoryName;

    /**
     * 展示的条数
     */
    public int showNum;

    /**
     * 金额的单位
     */
    public String unit;

    /**
     * 当前标题下的数据
     */
    public List<SubImgData.SubImgItemData> details;

    @Override
    public String toString() {
        return "SubData{" +
                "id=" + id +
                ", categoryName='" + categoryName + '\'' +
                ", showNum=" + showNum +
                ", unit='" + unit + '\'' +
                ", details=" + details +
                '}';
    }
}
