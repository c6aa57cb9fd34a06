package com.garvato.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreManagerInitTest extends CoreTestBase {

    /** Every core init registered can be made: none fails in its constructor. */
    @Test
    @SuppressWarnings("unchecked")
    public void initCreatesEveryRegisteredCore() throws Exception {
        Field f = CoreFactory.class.getDeclaredField("coreClasses");
        f.setAccessible(true);
        Map<Class<? extends IBaseCore>, Class<? extends IBaseCore>> registered =
                (Map<Class<? extends IBaseCore>, Class<? extends IBaseCore>>) f.get(null);
        assertTrue(registered.size() > 50);
        List<String> failed = new ArrayList<String>();
        for (Class<? extends IBaseCore> c : new ArrayList<Class<? extends IBaseCore>>(registered.keySet())) {
            if (CoreManager.getCore(c) == null) {
                failed.add(c.getName());
            }
        }
        idle();
        assertTrue("cores not created: " + failed, failed.isEmpty());
    }
}
