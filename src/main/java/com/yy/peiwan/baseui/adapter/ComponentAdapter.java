/*
 * Gives GenericAdapter's list calls the names the home tab uses; each method forwards its
 * arguments to one GenericAdapter method and adds no state or logic.
 */
package com.yy.peiwan.baseui.adapter;

import android.content.Context;
import android.graphics.Rect;

import com.yy.peiwan.home.module.MainBaseData;
import com.yy.peiwan.home.view.HomeTabCallback;

import java.util.List;

/**
 * 首页推荐tab的适配器：与分类页同样的组件行，以首页tab的叫法(setData/appendData、getSpanSize、
 * getItemOffsetRect)提供。
 */
public class ComponentAdapter extends GenericAdapter {

    public ComponentAdapter(Context context, HomeTabCallback tab) {
        super(context, tab);
    }

    public void setData(List<MainBaseData> data) {
        setItems(data);
    }

    public void appendData(List<MainBaseData> data) {
        appendItems(data);
    }

    /**
     * Spans out of SPAN_COUNT (30): 15 for a user card, 6 for a category, 30 for anything else.
     */
    public int getSpanSize(int position) {
        return spanSizeAt(position);
    }

    public Rect getItemOffsetRect(int position, int spanIndex) {
        return getItemSpacing(position, spanIndex);
    }
}
