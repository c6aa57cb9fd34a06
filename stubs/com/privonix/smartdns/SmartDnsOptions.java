// Stand-in for the smartdns SDK (com.privonix.smartdns): the settings an app passes to
// SmartDnsManager.initWithConfig.
package com.privonix.smartdns;

import android.content.Context;

import java.util.ArrayList;

public class SmartDnsOptions {
    public static class Config {
        public Context context;
        /** The app's own DNS servers; none built in. */
        public ArrayList<String> serverList;
        /** Own thread pool sizes; null lets the SDK size its pool. */
        public TaskExecutor.ExecutorConfig executorConfig;
        public boolean ispDetection = true;
        public long defaultTtl;
        public String userData;
    }
}
