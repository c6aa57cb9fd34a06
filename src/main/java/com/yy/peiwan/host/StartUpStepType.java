/*
 * Integer constants naming the startup steps, numbered one through four.
 */
package com.yy.peiwan.host;

/**
 * 启动步骤定义
 *
 */
public class StartUpStepType {

    public static final int STEP_ONE = 1;

    public static final int STEP_TWO = 2;

    public static final int STEP_THREE = 3;

    public static final int STEP_FOUR = 4;

    private static int counter = 0;

    /**
     * Post-increment yields the old counter value, so this equals 0.
     */
    public static final int STEP_CRASH_INIT = counter++;
}
