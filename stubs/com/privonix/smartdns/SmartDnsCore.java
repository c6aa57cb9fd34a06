// Stand-in for the smartdns SDK (com.privonix.smartdns): the core behind SmartDnsManager. It runs
// the lookups through SmartDnsImpl and keeps the app's switches: on/off, the host rules (when set,
// only matching hosts are looked up) and hosts marked bad.
package com.privonix.smartdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartDnsCore {
    private static final SmartDnsCore sInstance = new SmartDnsCore();

    private volatile boolean enabled = true;
    private final CopyOnWriteArrayList<String> hostRules = new CopyOnWriteArrayList<String>();
    private volatile String channel;

    public static SmartDnsCore getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        SmartDnsImpl impl = SmartDnsImpl.getInstance();
        impl.init(null);
        impl.setContext(context);
    }

    /** false when the SDK was initialized already. */
    public boolean initWithConfig(SmartDnsOptions.Config config) {
        SmartDnsImpl impl = SmartDnsImpl.getInstance();
        if (!impl.init(config.executorConfig)) {
            return false;
        }
        if (config.context != null) {
            impl.setContext(config.context);
        }
        if (config.serverList != null) {
            impl.setServerList(config.serverList);
        }
        impl.setIspDetection(config.ispDetection);
        if (config.defaultTtl > 0) {
            impl.setDefaultTtl(config.defaultTtl);
        }
        impl.setUserData(config.userData);
        return true;
    }

    /** rules: host names, "*.domain" for a domain's hosts; channel: the app's channel name. */
    public void setHostRules(ArrayList<String> rules, String channel) {
        hostRules.clear();
        if (rules != null) {
            for (String rule : rules) {
                if (rule != null && !rule.trim().isEmpty()) {
                    hostRules.add(rule.trim());
                }
            }
        }
        this.channel = channel;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    private boolean matchesRules(String host) {
        if (hostRules.isEmpty()) {
            return true;
        }
        for (String rule : hostRules) {
            if (rule.startsWith("*.") ? host.endsWith(rule.substring(1)) : host.equals(rule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * requestId: the caller's id for cancelling, -1 for a new one. netTypeInfo: the caller's network
     * hint; SmartDnsImpl reads the network itself.
     */
    public SmartDnsManager.LookupResult resolveHost(String host, int requestId, long timeoutMs, int netTypeInfo) {
        return lookup(host, requestId, SmartDnsManager.MODE_DEFAULT, timeoutMs);
    }

    /** mode MODE_FORCE skips the cache. */
    public SmartDnsManager.LookupResult resolveHostWithType(String host, int mode, long timeoutMs, int netTypeInfo) {
        return lookup(host, -1, mode, timeoutMs);
    }

    private SmartDnsManager.LookupResult lookup(String host, int requestId, int mode, long timeoutMs) {
        SmartDnsManager.LookupResult result = new SmartDnsManager.LookupResult();
        if (!enabled) {
            result.errorMsg = "smartdns disabled";
            return result;
        }
        if (host == null || !matchesRules(host)) {
            result.errorMsg = "host not in rules";
            return result;
        }
        int options = mode == SmartDnsManager.MODE_FORCE ? 1 : 0;
        DnsResults.DnsResult r = SmartDnsImpl.getInstance().getByName(host, requestId, timeoutMs, options);
        result.success = r.success;
        result.errorMsg = r.errorMsg;
        result.ips = r.ips;
        result.ttl = r.ttl;
        return result;
    }

    public ArrayList<SmartDnsManager.ResolveResult> resolveHostsBatch(String[] hosts, long timeoutMs) {
        ArrayList<SmartDnsManager.ResolveResult> results = new ArrayList<SmartDnsManager.ResolveResult>();
        if (!enabled || hosts == null) {
            return results;
        }
        for (DnsResults.DnsBatchItem item : SmartDnsImpl.getInstance().getByNames(hosts, timeoutMs)) {
            SmartDnsManager.ResolveResult r = new SmartDnsManager.ResolveResult();
            r.success = item.success;
            r.hostName = item.host;
            r.ttl = item.ttl;
            r.ips = item.ips;
            results.add(r);
        }
        return results;
    }

    /** state other than 0: the host's addresses failed, so its cached answer is dropped. */
    public void setHostState(String host, int state) {
        if (state != 0 && host != null) {
            SmartDnsImpl.getInstance().getDnsCache().invalidate(host);
        }
    }

    public static void clearAll() {
        SmartDnsImpl.getInstance().getDnsCache().clearAll();
    }

    public String getServerInfo() {
        return "channel=" + channel + " " + SmartDnsImpl.getInstance().getServerProvider().describe();
    }

    public int getCacheSize() {
        return SmartDnsImpl.getInstance().getDnsCache().size();
    }
}
