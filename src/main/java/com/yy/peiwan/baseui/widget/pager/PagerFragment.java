/*
 * A fragment base for pager pages, holding a selected flag that onPageSelected and
 * onPageUnselected set; onPageReset does nothing here.
 */
package com.yy.peiwan.baseui.widget.pager;

import android.os.Bundle;

import com.yy.peiwan.baseui.BaseFragment;

/**
 * 功能: 可选中的pager
 */


public class PagerFragment extends BaseFragment {

    private int index = -1;
    /**
     * Public and changed only by the two selection callbacks below.
     */
    public boolean selected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 被选中时
     */
    public void onPageSelected(int position) {
        selected = true;
    }

    /**
     * 未被选中
     */
    public void onPageUnselected(int position) {
        selected = false;
    }

    public void onPageReset(int position) {
        //page数据重置
    }
}
