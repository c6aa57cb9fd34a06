// Stand-in for the smartdns SDK (com.privonix.smartdns): lookup results and a direct lookup
// through the system resolver (the SDK's own servers are not reachable), with a small cache that
// keeps each answer for its ttl.
package com.privonix.smartdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DnsResults {
    private static final int DEFAULT_TTL = 60;
    private static final Map<String, DnsResult> CACHE = new HashMap<>();

    public static class DnsResult {
        public boolean success;
        public String ip;
        public ArrayList<String> ips;
        public String errorMsg;
        public String source;
        public int ttl;
        /** 0 on success, else the SDK's error code (-1 released, -2 no network, -5 timeout, ...). */
        public int code;
        /** Where the answer came from: 1 cache, 2 query, 16 system resolver. */
        public int type;
        public String extra;
        long expireAt;

        @Override
        public String toString() {
            return "DnsResult{success=" + success + ", ips=" + ips + ", source=" + source + ", ttl=" + ttl
                    + ", error=" + errorMsg + "}";
        }
    }

    public static class DnsBatchItem {
        public String host;
        public String label;
        public int type;
        public boolean success;
        public ArrayList<String> ips;
        public int ttl;
    }

    /** Looks the host up within timeoutMs; flags are the SDK's lookup options (unused here). */
    public static DnsResult resolve(final String host, long timeoutMs, int flags) {
        synchronized (CACHE) {
            DnsResult cached = CACHE.get(host);
            if (cached != null && cached.expireAt > System.currentTimeMillis()) {
                return cached;
            }
        }
        final DnsResult result = new DnsResult();
        result.source = "system";
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress[] all = InetAddress.getAllByName(host);
                    ArrayList<String> ips = new ArrayList<>();
                    for (InetAddress a : all) {
                        ips.add(a.getHostAddress());
                    }
                    synchronized (result) {
                        result.ips = ips;
                        result.ip = ips.isEmpty() ? null : ips.get(0);
                        result.success = !ips.isEmpty();
                        result.ttl = DEFAULT_TTL;
                    }
                } catch (Exception e) {
                    synchronized (result) {
                        result.errorMsg = String.valueOf(e.getMessage());
                    }
                }
            }
        }, "dns-" + host);
        t.setDaemon(true);
        t.start();
        try {
            t.join(Math.max(1, timeoutMs));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (result) {
            if (!result.success && result.errorMsg == null) {
                result.errorMsg = "timeout";
            }
            if (result.success) {
                result.expireAt = System.currentTimeMillis() + result.ttl * 1000L;
                synchronized (CACHE) {
                    CACHE.put(host, result);
                }
            }
            return result;
        }
    }

    static void clear() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }
}
