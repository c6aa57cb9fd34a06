/*
 * Adds nothing to the superclass; its three constructors pass their arguments straight through, so
 * the footer can be built in code or inflated from layout XML.
 */
package com.yy.mobile.plistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading / no-more footer of BiBaseListView (com.yy.peiwan.baseui.widget.view.BiListViewFooter).
 */
public class BiListViewFooter extends com.yy.peiwan.baseui.widget.view.BiListViewFooter {

    public BiListViewFooter(Context context) {
        super(context);
    }

    public BiListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
