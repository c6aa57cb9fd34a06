/*
 * Lazy-loading fragment for pagers: onLazyLoad runs once, after the activity is created and the
 * page is visible to the user, whichever comes last.
 */
package com.yy.peiwan.baseui;

import android.os.Bundle;

public class BasePagerFragment extends BaseFragment {

    protected boolean activityCreated;
    protected boolean userVisible;
    protected boolean dataLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryLoadData(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryLoadData(false);
    }

    /**
     * dataLoaded is set before onLazyLoad and never reset, so later calls load again only with
     * forceLoad.
     */
    protected final void tryLoadData(boolean forceLoad) {
        if ((!dataLoaded && activityCreated && userVisible) || forceLoad) {
            dataLoaded = true;
            onLazyLoad();
        }
    }

    public void onLazyLoad() {

    }
}
