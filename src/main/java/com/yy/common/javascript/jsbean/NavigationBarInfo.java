package com.yy.common.javascript.jsbean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The title bar a web page asks for: its title, the left and right items and what the Android
 * back button does (an item id the page is told of, 0 for the default back).
 */
@DontProguardClass
public class NavigationBarInfo {

    @DontProguardClass
    public static class Title {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    @DontProguardClass
    public static class Item {
        private int id;
        private boolean enabled = true;
        private boolean hidden;

        public int getId() {
            return id;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isHidden() {
            return hidden;
        }
    }

    private Title title;
    private Item leftItem;
    private Item rightItem;
    private Item androidBackBtn;

    public Title getTitle() {
        return title;
    }

    public Item getLeftItem() {
        return leftItem;
    }

    public Item getRightItem() {
        return rightItem;
    }

    public Item getAndroidBackBtn() {
        return androidBackBtn;
    }
}
