/*
 * Checks CoreFactory's registry. An interface has no core before registerCoreClass and has one
 * after it. getCore then returns an instance of the registered class, and a second call returns
 * that very same instance.
 */
package com.garvato.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreFactoryTest {

    public interface ITestCore extends IBaseCore {
    }

    public static class TestCore implements ITestCore {
    }

    @Test
    public void oneInstancePerRegisteredInterface() {
        // The first check needs ITestCore to be unregistered when the test starts, so nothing else
        // in the sandbox may register it.
        assertFalse(CoreFactory.hasRegisteredCoreClass(ITestCore.class));
        CoreFactory.registerCoreClass(ITestCore.class, TestCore.class);
        assertTrue(CoreFactory.hasRegisteredCoreClass(ITestCore.class));

        ITestCore first = CoreFactory.getCore(ITestCore.class);
        assertNotNull(first);
        assertTrue(first instanceof TestCore);
        assertSame(first, CoreFactory.getCore(ITestCore.class));
    }
}
