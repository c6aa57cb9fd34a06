/*
 * A ViewPager that reports any nested ViewPager under the touch as scrollable. This makes it leave
 * horizontal drags to the inner pager instead of changing its own page.
 */
package com.yy.peiwan.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomeViewPager extends ViewPager {

    public CustomeViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    //嵌套的ViewPager视为可滑动，由其自己处理滑动
    @Override
    protected boolean canScroll(final View v, final boolean checkV, final int dx, final int x, final int y) {

        // The outer pager also passes itself to canScroll. Excluding this keeps it from treating
        // itself as the nested pager and never taking a drag.
        if(v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}
