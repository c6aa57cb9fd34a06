// Stand-in for the smartdns SDK (com.privonix.smartdns.cache): one cached address of a host.
package com.privonix.smartdns.cache;

public class CacheRecord {
    public String host;
    public String ip;
    /** Where the address came from, e.g. res_http. */
    public String source;
    /** Seconds. */
    public long ttl;
    public long storedAt;
    public long expireAt;

    public CacheRecord(String host, String ip, String source, long ttl) {
        this.host = host;
        this.ip = ip;
        this.source = source;
        this.ttl = ttl;
        this.storedAt = System.currentTimeMillis();
        this.expireAt = storedAt + ttl * 1000L;
    }

    public boolean isExpired(long now) {
        return now >= expireAt;
    }

    @Override
    public String toString() {
        return host + "=" + ip + "(" + source + ", ttl " + ttl + ")";
    }
}
