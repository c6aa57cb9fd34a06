// Stand-in for the smartdns SDK (com.privonix.smartdns.dnschannel): sends a lookup to query servers
// over UDP and HTTP. flags choose the channels: 1 UDP, 2 HTTP, 4 also servers already asked for
// the host. The answers land in the DnsCache and wake the waiting lookup.
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import com.privonix.smartdns.SmartDnsImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QueryDispatcher {
    public static final int FLAG_UDP = 1;
    public static final int FLAG_HTTP = 2;
    public static final int FLAG_REPEAT = 4;

    public final SmartDnsImpl smartDns;
    private UdpDnsChannel udp;
    private HttpDnsChannel http;
    private volatile ArrayList<String> servers = new ArrayList<String>();
    private final ConcurrentHashMap<String, Set<String>> askedByHost = new ConcurrentHashMap<String, Set<String>>();
    private final ConcurrentHashMap<String, AtomicInteger> serverUses = new ConcurrentHashMap<String, AtomicInteger>();
    private volatile boolean running;

    public QueryDispatcher(SmartDnsImpl smartDns) {
        this.smartDns = smartDns;
    }

    public void start() {
        udp = new UdpDnsChannel(this);
        http = new HttpDnsChannel(this);
        running = true;
    }

    public void stop() {
        running = false;
        if (udp != null) {
            udp.release();
        }
        askedByHost.clear();
    }

    /** The servers the UDP channel keeps links to. */
    public void setServers(ArrayList<String> list) {
        servers = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        if (running && !servers.isEmpty()) {
            udp.createLinks(servers);
        }
    }

    /** Every 10 s: resend unanswered UDP queries, drop finished ones, relink when links broke. */
    public void tick() {
        if (!running) {
            return;
        }
        udp.retryRequests();
        udp.removeFinished();
        if (udp.getState() == 0 && !servers.isEmpty()) {
            udp.createLinks(servers);
        }
    }

    private Set<String> asked(String host) {
        Set<String> set = askedByHost.get(host);
        if (set == null) {
            set = new HashSet<String>();
            Set<String> old = askedByHost.putIfAbsent(host, set);
            if (old != null) {
                set = old;
            }
        }
        return set;
    }

    /** The number of queries sent, -1 when there is no server to ask. */
    public int dispatchQuery(ArrayList<String> list, String host, int requestId, Integer waitLock, int flags) {
        if (!running || list == null || list.isEmpty()) {
            return -1;
        }
        Set<String> asked = asked(host);
        int sent = 0;
        for (String server : list) {
            synchronized (asked) {
                if ((flags & FLAG_REPEAT) == 0 && asked.contains(server)) {
                    continue;
                }
                asked.add(server);
            }
            if ((flags & FLAG_UDP) != 0 && udp.getState() == 2) {
                udp.queryByName(host, requestId, server, waitLock);
                sent++;
            }
            if ((flags & FLAG_HTTP) != 0 && submitHttp(new String[]{host}, requestId, server, waitLock)) {
                sent++;
            }
        }
        return sent;
    }

    /** A batch goes over HTTP only (a UDP query carries one name). */
    public int dispatchQueryBatch(ArrayList<String> list, String[] hosts, int requestId, Integer waitLock, int flags) {
        if (!running || list == null || list.isEmpty()) {
            return -1;
        }
        int sent = 0;
        for (String server : list) {
            if ((flags & FLAG_HTTP) != 0 && submitHttp(hosts, requestId, server, waitLock)) {
                sent++;
            }
        }
        return sent;
    }

    /** Asks over HTTP the servers of the list not asked for the host yet. */
    public int dispatchRemaining(ArrayList<String> list, String host, int requestId, Integer waitLock) {
        return dispatchQuery(list, host, requestId, waitLock, FLAG_HTTP);
    }

    private boolean submitHttp(String[] hosts, int requestId, String server, Integer waitLock) {
        DnsChannelHub.startTask();
        boolean ok = http.submitQuery(hosts, requestId, server, waitLock);
        if (!ok) {
            DnsChannelHub.finishTask();
            Log.i("smartdns", "http query not submitted, server=" + server);
        }
        return ok;
    }

    /**
     * The host got its answer: the servers asked for it are forgotten, so a later lookup asks them
     * again. Queries already on the way end on their own.
     */
    public void cancelHost(String host) {
        askedByHost.remove(host);
    }

    public void markServerUsed(String server, int count) {
        AtomicInteger uses = serverUses.get(server);
        if (uses == null) {
            uses = new AtomicInteger();
            AtomicInteger old = serverUses.putIfAbsent(server, uses);
            if (old != null) {
                uses = old;
            }
        }
        uses.addAndGet(count);
    }
}
