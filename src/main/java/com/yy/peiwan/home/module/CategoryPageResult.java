/*
 * Response for the home category "more" request: data carries a result code, message, end flag,
 * price unit, category id and the user cards to list for that category.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * 首页分类更多接口
 */

@DontProguardClass
public class CategoryPageResult {
    public TypePageData data;

    @Override
    public String toString() {
        return "TypePageResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing CategoryPageResult.
     */
    public class TypePageData {
        public int result;
        public String msg;
        public int endFlag;
        public String unit;
        public long categoryId;
        public List<NewHomeConfig.UserInfoCardData> babys;
    }
}
