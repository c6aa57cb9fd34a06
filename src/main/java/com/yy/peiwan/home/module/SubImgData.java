/*
 * Pairs two recommendation items into one row of uiType 2, one shown on the left and one on the
 * right, with the price unit and category id they share. SubImgItemData holds one user's id, uid,
 * avatar, price, nick and display position.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

/**
 * 疯狂推荐图片数据
 */

@DontProguardClass
public class SubImgData extends MainBaseData {

    /**
     * Stores both sides as given, with no null checks; uiType 2 is fixed here.
     */
    public SubImgData(SubImgItemData sub_img_lf, SubImgItemData sub_img_rt, String unit, long categoryId) {

        this.uiType = 2;
        this.imgDataLf = sub_img_lf;
        this.imgDataRt = sub_img_rt;
        this.unit = unit;
        this.categoryId = categoryId;
    }

    /**
     * 金额的单位
     */
    public String unit;

    /**
     * 当前分类id
     */
    public long categoryId;
    /**
     * 左右两边的图片数据
     */
    public SubImgItemData imgDataLf;
    public SubImgItemData imgDataRt;



    /**
     * Element type of SubData.details; its uiType stays 0 unless set elsewhere, and toString omits
     * item_show_pos.
     */
    public static class SubImgItemData extends MainBaseData{
        /**
         * uid
         */
        public long uid;

        public String logo;

        /** 条目的显示位置 */
        public int item_show_pos;

        /**
         * id
         */
        public long id;

        /**
         * 用户技能价格
         */
        public long price;


        public String nick;

        @Override
        public String toString() {
            return "SubImgItemData{" +
                    "id=" + id +
                    ", uid=" + uid +
                    ", logo='" + logo + '\'' +
                    ", price=" + price +
                    ", nick='" + nick + '\'' +
                    '}';
        }

    }

}
