package com.yy.common.util;

/**
 * Sizes of page parts that follow the screen.
 */
public class DisplayUtils {

    private static final DisplayUtils INSTANCE = new DisplayUtils();

    public static DisplayUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The header of a person page: a square picture as wide as the screen.
     */
    public int getHeadHeight() {
        return ScreenUtils.getInstance().getScreenWidth();
    }
}
