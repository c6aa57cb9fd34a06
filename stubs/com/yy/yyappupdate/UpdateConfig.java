// Stand-in for the YY app update SDK (com.yy.yyappupdate): the app's update settings.
package com.yy.yyappupdate;

import android.content.Context;

public class UpdateConfig {
    final Context context;
    final String appId;
    final String downloadPath;
    final String channel;
    final Object delegate;

    private UpdateConfig(Builder b) {
        context = b.context;
        appId = b.appId;
        downloadPath = b.downloadPath;
        channel = b.channel;
        delegate = b.delegate;
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private String downloadPath;
        private String channel;
        private Object delegate;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDownloadPath(String path) {
            this.downloadPath = path;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /** The app's update delegate. */
        public Builder setDelegate(Object delegate) {
            this.delegate = delegate;
            return this;
        }

        public UpdateConfig build() {
            return new UpdateConfig(this);
        }
    }
}
