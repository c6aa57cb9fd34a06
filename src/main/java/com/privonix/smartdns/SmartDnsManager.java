/*
 * Static facade for the SDK. Resolution, rules, enabling, server info and cache size go to the
 * SmartDnsCore singleton. Cache expiry and inserts go straight to DnsCache statics, logging goes
 * to SmartDnsLogger, and the app id is stored in DnsConstants.encodedAppId. The nested classes
 * carry lookup results and bit flags back to callers.
 */
package com.privonix.smartdns;

import android.content.Context;

import com.privonix.smartdns.cache.DnsCache;

import java.util.ArrayList;

public class SmartDnsManager {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FORCE = 1;

    /**
     * SmartDnsJni reads ips and ttl only when success is true, and errorMsg otherwise.
     */
    public static class LookupResult {
        public boolean success;
        public String errorMsg;
        public ArrayList<String> ips;
        public int ttl;
    }

    /**
     * Each flag is a separate bit so they can be combined with OR; FLAG_IPV4 | FLAG_CACHE is 0x09.
     */
    public static class Flags {
        public static final int FLAG_NONE = 0x00;
        public static final int FLAG_IPV4 = 0x01;
        public static final int FLAG_IPV6 = 0x01 << 1;
        public static final int FLAG_HTTPDNS = 0x01 << 2;
        public static final int FLAG_CACHE = 0x01 << 3;
        public static final int FLAG_LOCAL = 0x01 << 4;
    }

    public static class ResolveResult {
        public boolean success;
        public String hostName;
        public int ttl;
        public String cname;
        public ArrayList<String> ips;
    }


    public static void setHostRules(ArrayList<String> rules, String channel) {
        SmartDnsCore.getInstance().setHostRules(rules, channel);
    }

    public static void setEnabled(boolean enable) {
        SmartDnsCore.getInstance().setEnabled(enable);
    }

    public static LookupResult resolveHost(String host, long timeoutMs,int  netTypeInfo) {
        // Passes -1 as the mode argument, whereas resolveHostWithType forwards a mode chosen by
        // the caller.
        return SmartDnsCore.getInstance().resolveHost(host, -1, timeoutMs, netTypeInfo);
    }

    public static ArrayList<ResolveResult> resolveHostsBatch(String[] hostArray, long timeoutMs) {
        return SmartDnsCore.getInstance().resolveHostsBatch(hostArray, timeoutMs);
    }


    public static void clearAll() {
        // Calls a static method on SmartDnsCore rather than going through getInstance as the other
        // delegates do.
        SmartDnsCore.clearAll();
    }

    public static void setCacheExpire(long now) {
        DnsCache.setCacheExpire(now);
    }
    public static void putCache(String hostName, long ttl) {
        DnsCache.putCache(hostName, ttl);
    }


    public static void setAppId(String appId) {
        // A null appId is ignored and the previous encoded value is kept; otherwise the bytes use
        // the platform default charset.
        if (null != appId) {
            DnsConstants.encodedAppId.set(android.util.Base64.encodeToString(appId.getBytes(), android.util.Base64.DEFAULT));
        }
    }
    public static String getServerInfo() {
        return SmartDnsCore.getInstance().getServerInfo();
    }

    public static void init(Context context) {
        SmartDnsCore.getInstance().init(context);
    }

    public static String getVersion() {
        return "2.0.34";
    }
    public static void initWithConfig(SmartDnsOptions.Config config) {
        // A false result from the core is only logged as a warning, so repeated initialization
        // does not throw.
        if (!SmartDnsCore.getInstance().initWithConfig(config)) {
            SmartDnsLogger.INSTANCE.log("warning, smartdns sdk is already inited");
        }
    }
    public static void setLogger(SmartDnsLogger.LogCallback logger) {
        // Only the first non-null logger takes effect; later calls are ignored.
        SmartDnsLogger.INSTANCE.setLogger(logger);
    }
    public static int getCacheSize(){
        return SmartDnsCore.getInstance().getCacheSize();
    }
    public static LookupResult resolveHostWithType(String host, int mode, long timeoutMs, int netTypeInfo) {
        return SmartDnsCore.getInstance().resolveHostWithType(host, mode, timeoutMs, netTypeInfo);
    }

    public static void setHostState(String host,int state){
        SmartDnsCore.getInstance().setHostState(host,state);
    }
}
