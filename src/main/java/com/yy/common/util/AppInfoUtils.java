package com.yy.common.util;

import android.content.Context;

import com.yy.mobile.util.ChannelUtils;

/**
 * The app's release facts the update check sends: channel (from the manifest) and version name.
 */
public class AppInfoUtils {

    public static class AppInfo {
        private final String channel;

        AppInfo(String channel) {
            this.channel = channel == null ? "" : channel;
        }

        public String getChannel() {
            return channel;
        }
    }

    public static AppInfo getAppInfo(Context context) {
        return new AppInfo(ChannelUtils.getChannel(context));
    }

    public static String getVersion(Context context) {
        return VersionUtil.getVersionName(context);
    }
}
