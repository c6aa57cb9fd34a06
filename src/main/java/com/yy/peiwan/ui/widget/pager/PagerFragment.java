package com.yy.peiwan.ui.widget.pager;

import com.yy.peiwan.ui.BaseFragment;

/**
 * A page of a pager that knows whether it is the page shown (see SelectedViewPager).
 */
public class PagerFragment extends BaseFragment {

    public boolean selected = false;

    /**
     * The pager has settled on this page.
     */
    public void onPageScrollComplete(int position) {
        selected = true;
    }

    /**
     * Another page was selected.
     */
    public void onPageUnselected(int position) {
        selected = false;
    }
}
