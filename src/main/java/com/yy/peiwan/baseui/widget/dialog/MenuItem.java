package com.yy.peiwan.baseui.widget.dialog;

/**
 * One entry of a ConfirmDialog menu: its text and what runs when it is picked.
 */
public class MenuItem {

    public interface Callback {
        void onSelected();
    }

    public final String title;
    public final Callback callback;

    public MenuItem(String title, Callback callback) {
        this.title = title;
        this.callback = callback;
    }
}
