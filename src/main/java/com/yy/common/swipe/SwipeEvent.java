package com.yy.common.swipe;

/**
 * The direction of one finished swipe.
 */
public enum SwipeEvent {
    SWIPED_LEFT, SWIPED_RIGHT, SWIPED_UP, SWIPED_DOWN
}
