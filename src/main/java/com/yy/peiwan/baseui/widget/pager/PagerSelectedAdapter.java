/*
 * A PagerAdapter base that looks up PagerFragment entries by position in its own list and records
 * a stateSaved flag.
 */
package com.yy.peiwan.baseui.widget.pager;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 数据切换adapter
 */


public abstract class PagerSelectedAdapter extends PagerAdapter {

    private ArrayList<PagerFragment> fragments = new ArrayList<>();
    private boolean stateSaved;


    public PagerSelectedAdapter() {
    }

    /**
     * Returns null for any key at or beyond the list size.
     */
    public PagerFragment getFragment(int key) {
        if (key < fragments.size()) {
            return fragments.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns a new list of every fragment except the one at key, or null when key has none.
     * remove(Object) drops only the first equal entry.
     */
    public List<PagerFragment> getOtherFragments(int key) {
        List<PagerFragment> list = new ArrayList<>();
        PagerFragment pagerFragment = getFragment(key);
        if (pagerFragment != null) {
            list.addAll(fragments);
            list.remove(pagerFragment);
            return list;
        } else {
            return null;
        }
    }

    /**
     * Gives -1 for null or for a fragment not in the list.
     */
    public int indexOfFragment(PagerFragment pagerFragment) {
        if (pagerFragment != null && fragments.contains(pagerFragment)) {
            return fragments.indexOf(pagerFragment);
        } else {
            return -1;
        }
    }

    public void setStateSaved(boolean stateSaved) {
        this.stateSaved = stateSaved;
    }

}
