package com.yy.peiwan.glide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideConfigurationTest {

    @Test
    public void initCacheDirGivesTheDirectoryItMadeOrFound() {
        GlideConfiguration configuration = new GlideConfiguration();

        File made = configuration.initCacheDir(RuntimeEnvironment.getApplication(), "img");
        assertNotNull(made);
        assertTrue(made.isDirectory());
        File found = configuration.initCacheDir(RuntimeEnvironment.getApplication(), "img");
        assertNotNull(found);
        assertTrue(found.isDirectory());
    }
}
