package com.garvato.core;

import com.yy.peiwan.ProgramTestSupport;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Does what GarvaToApp.onCreate does for the cores: CoreManager.init with the Application, once per
 * sandbox (the cores and CoreManager's registries are static), and lets queued work run. The
 * steps of the tests (sign-in, waiting) are ProgramTestSupport's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class CoreTestBase {

    private static boolean inited;

    @Before
    public void initCores() {
        if (!inited) {
            inited = true;
            CoreManager.init(RuntimeEnvironment.getApplication());
        }
        ProgramTestSupport.idle();
    }
}
