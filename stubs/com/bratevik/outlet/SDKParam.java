// Stand-in for the maker's session SDK (com.bratevik.outlet): init parameters.
package com.bratevik.outlet;

import java.util.HashMap;
import java.util.Map;

public class SDKParam {

    public static class AppInfo {
        public byte[] appname;
        public byte[] appVer;
        public byte[] logPath;
        /** Terminal type to icon id. */
        public Map<Integer, byte[]> type2Icon = new HashMap<Integer, byte[]>();
    }
}
