/*
 * Fragment base class for pager pages that defers initData until the page's view is created and
 * the page is visible to the user. Both callbacks record their half of the condition and try
 * lazyLoad, so the load fires on whichever comes second, and only once.
 */
package com.yy.peiwan.ui.widget;

import android.os.Bundle;

import com.yy.peiwan.ui.BaseFragment;

public class BasePagerFragment extends BaseFragment {
    protected boolean userVisible; //是否可见
    protected boolean dataLoaded; //是否已加载数据
    protected boolean viewCreated; //view完成初始化

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        lazyLoad(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        lazyLoad(false);
    }

    /**
     * Example: setUserVisibleHint(true) before onActivityCreated does nothing; onActivityCreated
     * then loads. force=true reloads even when dataLoaded is already set.
     */
    protected final void lazyLoad(boolean force) {
        if (force || (!dataLoaded && viewCreated && userVisible)) {
            dataLoaded = true;
            initData();
        }
    }

}
