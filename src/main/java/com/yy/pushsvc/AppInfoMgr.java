/*
 * Keeps push app info keyed by app ID in an unsynchronized HashMap, offering add-if-absent and
 * overwrite.
 */
package com.yy.pushsvc;

import java.util.HashMap;
import java.util.Map;

public class AppInfoMgr {

    /**
     * Holds one app's ID, package name and version; the version is 0 under the no-argument
     * constructor.
     */
    public static class PushAppInfo {
        public int mAppID;
        public String mPackageName;
        public int mVersion = 0;

        PushAppInfo() {

        }

        PushAppInfo(int appID, String pkg, int version) {
            mAppID = appID;
            mPackageName = pkg;
            mVersion = version;
        }
    }

    private Map<Integer, PushAppInfo> mAppIDToPackageName = new HashMap<Integer, PushAppInfo>();

    /**
     * Adds an entry only for a new ID. It returns false for a null package or an existing ID, and
     * leaves that entry unchanged.
     */
    public boolean insert(int nAppID, String packageName, int version) {
        if (packageName == null)
            return false;

        if (mAppIDToPackageName.get(nAppID) == null) {
            PushAppInfo pai = new PushAppInfo(nAppID, packageName, version);
            mAppIDToPackageName.put(nAppID, pai);
            return true;
        }
        return false;
    }

    /**
     * Replaces any entry for the ID; only a null package is rejected.
     */
    public boolean set(int nAppID, String packageName, int version) {
        if (packageName == null)
            return false;

        PushAppInfo pai = new PushAppInfo(nAppID, packageName, version);
        mAppIDToPackageName.put(nAppID, pai);
        return true;
    }
}
