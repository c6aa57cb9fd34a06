// Stand-in for the duowan game center plugin lib (com.duowan.gamecenter.pluginlib.environment): a
// loaded plugin package.
package com.duowan.gamecenter.pluginlib.environment;

import android.content.pm.ResolveInfo;

public class PlugInfo {
    private final String packageName;
    private final ResolveInfo mainActivity;

    public PlugInfo(String packageName, ResolveInfo mainActivity) {
        this.packageName = packageName;
        this.mainActivity = mainActivity;
    }

    public String getPackageName() {
        return packageName;
    }

    public ResolveInfo getMainActivity() {
        return mainActivity;
    }
}
