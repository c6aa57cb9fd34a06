/*
 * Keys for HostStartup's task map; the first two repeat HostStartup's own constants.
 */
package com.yy.peiwan.host;

public class StepIds {

    public static final int STEP_PER_SETUP = HostStartup.STEP_PER_SETUP;
    public static final int STEP_SETUP = HostStartup.STEP_SETUP;
    public static final int STEP_SPARE = 3;
    public static final int STEP_ACTIVE_PLUGIN = 4;

    /**用于计数，为下面的步骤分配id*/
    private static int idCounter;
    /**
     * Post-increment yields 0, so this key is 0.
     */
    public static final int STEP_CRASH_INIT = idCounter++;
}
