package com.yy.peiwan.home.view.adapter;

/**
 * The data side of a home tab.
 */
public class HomeTabData {

    /**
     * Follows a tab's data; a tab takes one through HomeTabCallback.setTabListener.
     */
    public interface Listener {
    }
}
