package com.yy.peiwan.ui.widget.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that tells its PagerFragment pages when they become the page shown (after the
 * scroll settles) and when they stop being it.
 */
public class SelectedViewPager extends ViewPager {
    private int shownPosition = -1;
    private PagerFragment shownPage;
    private int scrollState = SCROLL_STATE_IDLE;

    public SelectedViewPager(Context context) {
        super(context);
        init();
    }

    public SelectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    onSettled(getCurrentItem());
                }
            }
        });
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        // without a smooth scroll no scroll state arrives
        if (!smoothScroll) {
            onSettled(item);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // a smooth scroll reports its own settling through the scroll state
        if (scrollState == SCROLL_STATE_IDLE) {
            onSettled(item);
        }
    }

    private void onSettled(int position) {
        if (position == shownPosition) {
            return;
        }
        PagerFragment old = shownPage;
        if (old != null) {
            old.onPageUnselected(shownPosition);
        }
        shownPosition = position;
        PagerFragment page = pageAt(position);
        shownPage = page;
        if (page != null) {
            page.onPageScrollComplete(position);
        }
    }

    private PagerFragment pageAt(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        // a fragment adapter hands back the page it already made for the position
        adapter.startUpdate(this);
        Object page = adapter.instantiateItem(this, position);
        adapter.finishUpdate(this);
        return page instanceof PagerFragment ? (PagerFragment) page : null;
    }
}
