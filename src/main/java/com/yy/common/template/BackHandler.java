package com.yy.common.template;

/**
 * A part of a template screen that wants the back key before the screen does.
 */
public interface BackHandler {

    /**
     * Whether it takes this back press at all.
     */
    boolean canHandleBack();

    /**
     * Handles the press; false when it is done and leaves the back stack.
     */
    boolean handleBack();
}
