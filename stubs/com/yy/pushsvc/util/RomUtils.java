// Stand-in for the YY push SDK (com.yy.pushsvc.util): which phone maker's ROM this is.
package com.yy.pushsvc.util;

import android.os.Build;

public class RomUtils {

    public static class RomInfo {
        private final String name;
        private final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String display() {
            return name + "_" + version;
        }
    }

    private static boolean maker(String... names) {
        String m = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        for (String n : names) {
            if (m.contains(n)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isMeizu() {
        return maker("meizu");
    }

    public static boolean isHuawei() {
        return maker("huawei", "honor");
    }

    public static boolean is360() {
        return maker("360", "qiku");
    }

    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER, Build.DISPLAY);
    }
}
