// Stand-in for the duowan game center plugin lib: the plugin loader. Loading and running an APK
// plugin needs the plugin framework, which is not in this build, so both calls fail with an
// exception the callers catch.
package com.duowan.gamecenter.pluginlib;

import android.app.Activity;
import android.os.Bundle;

import com.duowan.gamecenter.pluginlib.environment.PlugInfo;

import java.io.File;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getSingleton() {
        return INSTANCE;
    }

    public PlugInfo loadPlugin(File apk) throws Exception {
        throw new UnsupportedOperationException("plugin loading is not available: " + apk);
    }

    public void startActivity(Activity from, String packageName, String activityName, Bundle extras) throws Exception {
        throw new UnsupportedOperationException("plugin " + packageName + " is not loaded");
    }
}
