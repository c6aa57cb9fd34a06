/*
 * Header row for a recommendation section, built in code rather than parsed. The SubData
 * constructor copies the section's name, id, showNum and unit and enables the change button with
 * uiType 4. The String constructor makes a plain title of uiType 5 with no button. addChangeItem
 * later records where the header sits and how many items it shows.
 */
package com.yy.peiwan.home.module;

/**
 * 疯狂推荐标题数据
 */

public class TitleData extends MainBaseData {

    /** 分类id (跟subData的id 一致) **/
    public int id;

    /** 分类标题名称 **/
    public String titleData;

    /** 分类数据 **/
    public SubData subData;

    /** subData的展示条数 **/
    public int showNum;

    /** 是否显示切换按钮 **/
    public boolean showChangeBtn;

    /** 金额的单位 **/
    public String unit;

    /** 标题的位置 **/
    public int position;

    /** 当前标题的显示数量 **/
    public int showSize;

    /**
     * mSubData must be non-null because its fields are read at once; the reference is kept as
     * well.
     */
    public TitleData(SubData mSubData) {
        this.subData = mSubData;
        titleData = subData.categoryName;
        this.uiType = 4;
        showNum = subData.showNum;
        unit = subData.unit;
        id = subData.id;
        showChangeBtn = true;
    }

    /**
     * id, subData, showNum and unit stay at their defaults, so only titleData carries meaning for
     * uiType 5.
     */
    public TitleData(String tile_txt) {

        this.titleData = tile_txt;
        this.uiType = 5;
        showChangeBtn = false;
    }

    /**
     * 切换标题item的时候，需要position和showSize
     */
    public void addChangeItem(int position,int showSize) {
        // Both stay 0 until this is called.
        this.position = position;
        this.showSize = showSize;
    }

}
