/*
 * Abstract pager fragment whose subclasses must implement onDoubleSelected.
 */
package com.yy.peiwan.ui.home;

import com.yy.peiwan.ui.widget.pager.PagerFragment;

public abstract class MainTabFragment extends PagerFragment {

    public abstract void onDoubleSelected();

}
