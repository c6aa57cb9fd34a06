package com.yy.peiwan.ui.accounts;

import com.yy.mobile.list.BaseSectionAdapter;
import com.yy.mobile.list.ListItem;

/**
 * The game nicknames of a user card (GameNickItem rows).
 */
public class GameNickAdapter extends BaseSectionAdapter<ListItem> {
    private boolean masonryLayout;

    /**
     * Tiles (true) or rows (false): the cards pass it to the GameNickItems they add.
     */
    public void setMasonryLayout(boolean masonry) {
        this.masonryLayout = masonry;
    }
}
