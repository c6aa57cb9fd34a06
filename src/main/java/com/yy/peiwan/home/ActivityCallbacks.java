package com.yy.peiwan.home;

/**
 * Keys the host activity hands to its current page first; true means the page used the key.
 */
public interface ActivityCallbacks {
    boolean handleBackPressed();

    boolean handleMenuPressed();
}
