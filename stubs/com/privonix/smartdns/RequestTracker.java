// Stand-in for the smartdns SDK (com.privonix.smartdns): follows each lookup request (its timeout,
// the channel results and the final outcome) for the SDK's statistics; kept in memory and dropped
// some time after the request ended.
package com.privonix.smartdns;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestTracker {
    private static final long KEEP_MS = 60 * 1000L;

    /** What one channel (http or udp to one server) got for a request. */
    public static class RequestResult {
        public String channel;
        public String host;
        public String resultStatus;
        public String errorCode;
        public long costTime;
    }

    /** A request as far as it went. */
    public static class RequestStat {
        public int requestId;
        public String host;
        public String label;
        public int timeout;
        public long startTime;
        public long endTime;
        public int channelsStarted;
        public int channelsFinished;
        /** The first server that answered and its channel, e.g. "yyudp:server". */
        public String source;
        public String resultSource;
        public String resultStatus;
        public long firstRtt;
        public long networkCost;
        public String extra;
    }

    private final SmartDnsImpl smartDns;
    private final ConcurrentHashMap<Integer, RequestStat> stats = new ConcurrentHashMap<Integer, RequestStat>();
    private volatile boolean started;

    public RequestTracker(SmartDnsImpl smartDns) {
        this.smartDns = smartDns;
    }

    public void start() {
        started = true;
    }

    public void insertRequest(int requestId, int timeout, String host, String label) {
        RequestStat stat = new RequestStat();
        stat.requestId = requestId;
        stat.timeout = timeout;
        stat.host = host;
        stat.label = label;
        stat.startTime = System.currentTimeMillis();
        RequestStat old = stats.putIfAbsent(requestId, stat);
        if (old != null) {
            old.timeout = timeout;
            old.host = host;
            old.label = label;
        }
    }

    private RequestStat stat(int requestId) {
        RequestStat stat = stats.get(requestId);
        if (stat == null) {
            stat = new RequestStat();
            stat.requestId = requestId;
            stat.startTime = System.currentTimeMillis();
            RequestStat old = stats.putIfAbsent(requestId, stat);
            if (old != null) {
                stat = old;
            }
        }
        return stat;
    }

    /** A channel started working on the request. */
    public void begin(int requestId) {
        RequestStat stat = stat(requestId);
        synchronized (stat) {
            stat.channelsStarted++;
        }
    }

    /** A server answered the request after cost ms; the first answer sets the request's source. */
    public void record(int requestId, String server, long cost, String channel, int type) {
        RequestStat stat = stat(requestId);
        synchronized (stat) {
            if (stat.source == null) {
                stat.source = channel + ":" + server;
                stat.resultSource = "res_http";
                stat.firstRtt = cost;
            }
            stat.networkCost = stat.networkCost == 0 ? cost : Math.min(stat.networkCost, cost);
        }
    }

    /** A channel finished the request with result. */
    public void finish(int requestId, RequestResult result) {
        RequestStat stat = stat(requestId);
        synchronized (stat) {
            stat.channelsFinished++;
            if (result != null && stat.extra == null && result.errorCode != null) {
                stat.extra = result.channel + ":" + result.errorCode;
            }
        }
    }

    /** The outcome the front end reports for the request. */
    public void recordResult(int requestId, String status, String source, long rt, String srcExt, long firstRtt,
                             long networkCost) {
        RequestStat stat = stat(requestId);
        synchronized (stat) {
            stat.resultStatus = status;
            stat.resultSource = source;
            stat.endTime = stat.startTime + rt;
            if (firstRtt > 0) {
                stat.firstRtt = firstRtt;
            }
            if (networkCost > 0) {
                stat.networkCost = networkCost;
            }
        }
        SmartDnsLogger.INSTANCE.log("request " + requestId + " " + status + " source=" + source + " rt=" + rt);
    }

    public RequestStat getStat(int requestId) {
        return stats.get(requestId);
    }

    /** Drops the requests that ended (or started) more than a minute ago. */
    public void cleanup() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Integer, RequestStat>> it = stats.entrySet().iterator(); it.hasNext(); ) {
            RequestStat stat = it.next().getValue();
            long last = Math.max(stat.startTime, stat.endTime);
            if (now - last > KEEP_MS) {
                it.remove();
            }
        }
    }
}
