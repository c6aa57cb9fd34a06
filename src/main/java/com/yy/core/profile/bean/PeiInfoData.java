/*
 * Serializable container of skill categories and an order count. categories starts as an empty
 * list rather than null, so it can be iterated unless something overwrites it.
 */
package com.yy.core.profile.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置接口返回的技能信息集合
 */
@DontProguardClass
public class PeiInfoData implements Serializable {
    public List<Category> categories = new ArrayList<>();
    public int orderCount;//接单数

    @DontProguardClass
    public static class Category implements Serializable {
        public long channelId;//channelId
        public int categoryType;
        public long id;
        public long uid;//userId
        public String unit;
        public long categoryId;//游戏类型
        public String logo;
        public String categoryName;//技能名
        public String video;//视频Url
        public String audio;//音频Url
        public int videoLength;//视频时间
        public int audioLength;//音频时间
        public String introduction; //描述
        public int price;
        public String categoryPic;//游戏logo
        public boolean editable;//能否编辑
        public int orderCount;//接单数
    }
}
