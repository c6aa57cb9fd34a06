package com.yy.peiwan.home.view;

import android.view.View;

/**
 * The home page that hosts the home tab list: it follows the list's pull-to-refresh with its
 * toolbar.
 */
public interface HomeMainTab {

    void onViewAttached(View view);

    void onViewDetached(View view);

    /**
     * The finger moved the list by progress pixels; returns 0 once the toolbar is back at its
     * normal height, else 1.
     */
    int onPullDistanceChanged(int progress);

    /**
     * The finger left the list: 1 refreshes (toolbar expands), 2 cancels (toolbar collapses).
     */
    void onPullReleased(int progress);
}
