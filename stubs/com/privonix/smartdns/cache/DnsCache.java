// Stand-in for the smartdns SDK (com.privonix.smartdns.cache): the answers of the query servers by
// host, each kept for its ttl (or the ttl the app set for the host), in memory. The answers depend
// on the network, so a network change empties it.
package com.privonix.smartdns.cache;

import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.dnschannel.DnsMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {
    private static final int RTYPE_A = 1;
    private static final int RTYPE_AAAA = 28;

    private static volatile long sDefaultTtl = 0;
    /** Cap on how long any answer is kept, in seconds; 0 for none. */
    private static volatile long sMaxAge = 0;
    private static final ConcurrentHashMap<String, Long> sHostTtl = new ConcurrentHashMap<String, Long>();

    /** Seconds an answer is kept when it brings no ttl of its own; 0 keeps the answer's ttl. */
    public static void setDefaultTtl(long ttl) {
        sDefaultTtl = ttl;
    }

    /** Seconds the host's answers are kept, whatever their own ttl. */
    public static void setHostTtl(String host, long ttl) {
        if (host != null) {
            sHostTtl.put(host, ttl);
        }
    }

    /** No answer is kept longer than interval seconds; 0 lifts the cap. */
    public static void setCacheExpire(long interval) {
        sMaxAge = interval;
    }

    /** Same as setHostTtl: the host's answers are kept ttl seconds. */
    public static void putCache(String host, long ttl) {
        setHostTtl(host, ttl);
    }

    static long ttlFor(String host, long answerTtl) {
        Long hostTtl = sHostTtl.get(host);
        long ttl = hostTtl != null ? hostTtl : (answerTtl > 0 ? answerTtl : sDefaultTtl);
        if (sMaxAge > 0 && ttl > sMaxAge) {
            ttl = sMaxAge;
        }
        return ttl;
    }

    /** The records by host. */
    public class Store {
        private final ConcurrentHashMap<String, ArrayList<CacheRecord>> records = new ConcurrentHashMap<String, ArrayList<CacheRecord>>();

        /** The host's live records, or null when it has none. */
        public ArrayList<CacheRecord> lookup(String host) {
            ArrayList<CacheRecord> list = records.get(host);
            if (list == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            ArrayList<CacheRecord> live = new ArrayList<CacheRecord>();
            synchronized (list) {
                for (CacheRecord record : list) {
                    if (!record.isExpired(now)) {
                        live.add(record);
                    }
                }
            }
            if (live.isEmpty()) {
                records.remove(host, list);
                return null;
            }
            return live;
        }

        void put(String host, ArrayList<CacheRecord> list) {
            records.put(host, list);
        }

        void remove(String host) {
            records.remove(host);
        }

        void clear() {
            records.clear();
        }

        public int size() {
            return records.size();
        }

        public String describe() {
            StringBuilder sb = new StringBuilder("cache size=").append(records.size());
            for (Map.Entry<String, ArrayList<CacheRecord>> entry : records.entrySet()) {
                sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
            }
            return sb.toString();
        }
    }

    /** Takes the servers' answers into the store. */
    public class IpPool {
        private volatile String userIp;

        /** Stores every host the response answered; the number stored, -1 when none. */
        public int addResponse(DnsMessages.DnsResponse response) {
            int stored = 0;
            for (Map.Entry<String, DnsMessages.DnsQueryResult> entry : response.resultSet.entrySet()) {
                DnsMessages.DnsQueryResult result = entry.getValue();
                if (result.status != 0) {
                    continue;
                }
                String host = entry.getKey();
                ArrayList<CacheRecord> list = new ArrayList<CacheRecord>();
                for (DnsMessages.DnsRecordSet set : result.data.values()) {
                    for (DnsMessages.DnsRecord record : set.records) {
                        if ((record.rtype == RTYPE_A || record.rtype == RTYPE_AAAA) && record.data != null) {
                            list.add(new CacheRecord(host, record.data, "res_http", ttlFor(host, record.ttl)));
                        }
                    }
                }
                if (!list.isEmpty()) {
                    store.put(host, list);
                    stored++;
                }
            }
            return stored == 0 ? -1 : stored;
        }

        /** The device's address as the servers saw it. */
        public void setUserIp(String ip) {
            userIp = ip;
        }
    }

    private final SmartDnsImpl smartDns;
    private final Store store = new Store();
    private final IpPool ipPool = new IpPool();

    public DnsCache(SmartDnsImpl smartDns) {
        this.smartDns = smartDns;
    }

    public Store getStore() {
        return store;
    }

    public IpPool getIpPool() {
        return ipPool;
    }

    public void invalidate(String host) {
        store.remove(host);
    }

    public void onNetworkChanged() {
        store.clear();
    }

    public int size() {
        return store.size();
    }

    /** Empties the store of every instance's host settings too. */
    public void clearAll() {
        store.clear();
        sHostTtl.clear();
    }
}
