package com.yy.peiwan.home;

import android.support.v4.app.Fragment;

/**
 * The host of the main page: opens its side menu and learns which page is attached.
 */
public interface MainListener {
    void openMenu(boolean open);

    void attachFragment(Fragment fragment);
}
