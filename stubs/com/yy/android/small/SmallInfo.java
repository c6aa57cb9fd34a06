// Stand-in for the Small plugin framework (com.yy.android.small): the host's settings for Small.
package com.yy.android.small;

import com.yy.small.pluginmanager.download.Downloader;
import com.yy.small.pluginmanager.http.SmallHttp;
import com.yy.small.pluginmanager.logging.Logging;

import java.util.ArrayList;
import java.util.List;

public class SmallInfo {
    final String appId;
    final String version;
    final String channel;
    final String pluginDownloadRootDir;
    final boolean debugPackage;
    final boolean debuggable;
    final String baseSdkBuildVersion;
    final int pluginEnvType;
    final SmallHttp.HttpRequester httpClient;
    final Downloader downloader;
    final Logging.LogPrinter logger;
    final List<String> corePluginList;

    private SmallInfo(Builder b) {
        appId = b.appId;
        version = b.version;
        channel = b.channel;
        pluginDownloadRootDir = b.pluginDownloadRootDir;
        debugPackage = b.debugPackage;
        debuggable = b.debuggable;
        baseSdkBuildVersion = b.baseSdkBuildVersion;
        pluginEnvType = b.pluginEnvType;
        httpClient = b.httpClient;
        downloader = b.downloader;
        logger = b.logger;
        corePluginList = b.corePluginList;
    }

    public static class Builder {
        private final String appId;
        private final String version;
        private String channel;
        private String pluginDownloadRootDir;
        private boolean debugPackage;
        private boolean debuggable;
        private String baseSdkBuildVersion;
        private int pluginEnvType;
        private SmallHttp.HttpRequester httpClient;
        private Downloader downloader;
        private Logging.LogPrinter logger;
        private List<String> corePluginList = new ArrayList<>();

        public Builder(String appId, String version) {
            this.appId = appId;
            this.version = version;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPluginDownloadRootDir(String dir) {
            this.pluginDownloadRootDir = dir;
            return this;
        }

        public Builder setDebugPackage(boolean debugPackage) {
            this.debugPackage = debugPackage;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setBaseSdkBuildVersion(String version) {
            this.baseSdkBuildVersion = version;
            return this;
        }

        public Builder setPluginEnvType(int type) {
            this.pluginEnvType = type;
            return this;
        }

        public Builder setHttpClient(SmallHttp.HttpRequester client) {
            this.httpClient = client;
            return this;
        }

        public Builder setDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setLogger(Logging.LogPrinter logger) {
            this.logger = logger;
            return this;
        }

        public Builder setCorePluginList(List<String> list) {
            this.corePluginList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
            return this;
        }

        public SmallInfo build() {
            return new SmallInfo(this);
        }
    }
}
