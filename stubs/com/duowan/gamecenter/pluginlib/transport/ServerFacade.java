// Stand-in for the duowan game center plugin lib (com.duowan.gamecenter.pluginlib.transport): where
// the plugin is kept and the extra parameters the host hands it.
package com.duowan.gamecenter.pluginlib.transport;

import java.io.File;
import java.util.HashMap;

public class ServerFacade {
    private static final ServerFacade INSTANCE = new ServerFacade();
    private final HashMap<String, String> extraParam = new HashMap<>();

    public static ServerFacade getInstance() {
        return INSTANCE;
    }

    public File getmPluginDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "gamecenter-plugin");
        dir.mkdirs();
        return dir;
    }

    public HashMap<String, String> getExtraParam() {
        return extraParam;
    }
}
