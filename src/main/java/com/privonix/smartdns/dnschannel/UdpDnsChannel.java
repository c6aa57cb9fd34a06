/*
 * Runs single-name DNS queries over UDP: queryByName registers an UdpDnsRequest under a random
 * sequence id and sends it through UdpLinkManager, which keeps one NioEngine link per server
 * address. Replies flow from the engine through UdpLink.onData and UdpLinkManager.onData into this
 * class's onData, which parses the JSON and hands it to the request carrying the same sequence id.
 * Requests stay in the map after they finish; retryRequests resends unfinished ones on a backoff
 * schedule and removeFinished reports finished ones to the RequestTracker and drops them, so both
 * must be called repeatedly. Links must be created first through createLinks, since sending never
 * creates a link.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import com.privonix.smartdns.SdkConfig;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.SmartDnsLogger;
import com.privonix.smartdns.RequestTracker;
import com.privonix.smartdns.TaskExecutor;
import com.privonix.smartdns.nio.IoHandler;
import com.privonix.smartdns.nio.NioEngine;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UdpDnsChannel {

    public static class UdpLinkManager {

        // up to 32
        public static final int MAX_LINKS = 32;

        /**
         * Remote port used when connecting every link.
         */
        public static final short DNS_PORT = 15189;

        /**
         * Raised by getLink for each engine link it creates and lowered by UdpLink.onReady.
         */
        private final AtomicInteger linkCount = new AtomicInteger(0);

        public UdpDnsChannel udpDns = null;

        // 维护一个真正执行通信的 Link的ConcurrentMap
        private ConcurrentHashMap<String, UdpLink> linksByServer = new ConcurrentHashMap();

        public UdpLinkManager(UdpDnsChannel udpDns) {
            this.udpDns = udpDns;
        }

        /**
         * Looks up an existing link only and returns data.length after handing the bytes to the
         * engine, or -1. On failure a state of 2 is reset to 0, which lets a later createLinks
         * call run again.
         */
        public int sendData(byte[] data, String srvAddr) {
            UdpLink link = getLink(srvAddr, false);
            // A linkId of -1 counts the same as a missing link.
            if (link == null || link.getLinkId() == -1) {
                if (udpDns.getState() == 2)
                    udpDns.setState(0);

                Log.i("smartdns",
                        "sendData failed! cann't find the udp link");

                return -1;
            } else {
                NioEngine.getInstance().send(link.getLinkId(), data);

                // 这里有一个检查，看是不是link的状态
                if (link.isBroken()) {
                    closeLink(srvAddr);
                    if (udpDns.getState() == 2)
                        udpDns.setState(0);

                    Log.i("smartdns",
                            "sendData failed! socket channel error, srvAddr="
                                    + srvAddr);

                    return -1;
                }

                return data.length;
            }
        }

        public int onData(ByteBuffer recvBuffer, String srvAddr) {
            return udpDns.onData(recvBuffer, srvAddr);
        }

        /**
         * 关闭所有的连接
         */
        public void closeAllLinks() {
            // Closes and removes each engine link, then empties the map, all under the manager
            // lock so getLink cannot add a link midway.
            synchronized (this) {
                for (Map.Entry<String, UdpLink> entry : linksByServer
                        .entrySet()) {
                    UdpLink link = entry.getValue();
                    int chan = link.getLinkId();
                    NioEngine.getInstance().closeLink(chan);
                    NioEngine.getInstance().removeLink(chan);
                }
                linksByServer.clear();
            }
        }

        /**
         * 关闭指定的连接
         */
        public void closeLink(String srvAddr) {
            // Only a link already marked broken is removed; a healthy link stored under srvAddr is
            // left open.
            UdpLink link = linksByServer.get(srvAddr);
            if (link != null && link.isBroken()) {
                synchronized (this) {
                    linksByServer.remove(srvAddr);
                    if (NioEngine.getInstance().isAvailable())
                        NioEngine.getInstance().closeLink(link.getLinkId());
                }
            }
        }

        // 获取或创建一个具体执行网络通信的link
        public UdpLink getLink(String srvAddr, boolean create) {
            // Returns the stored link for srvAddr, or creates one when create is true and fewer
            // than MAX_LINKS exist; returns null when the engine is unavailable, the cap is
            // reached, the engine cannot create the link or the link is broken after connecting.
            UdpLink link = null;

            if (!NioEngine.getInstance().isAvailable()) {
                Log.i("smartdns",
                        "getUdpLinkId, NetMgr.instance is not avaible");
            } else {
                // Lookup and creation share one lock so two callers cannot both create a link for
                // the same address.
                synchronized (this) {
                    link = linksByServer.get(srvAddr);

                    if (link == null && create) {
                        if (linkCount.get() >= MAX_LINKS) {
                            link = null;
                        } else {
                            // 创建一个 UdpLink 将上下文传递进去
                            link = new UdpLink(this, srvAddr);

                            // 执行进行网络通信的动作
                            int linkId = NioEngine.getInstance().createLink(
                                    false, link);
                            if (linkId == -1) {
                                Log.i("smartdns",
                                        "YYUdpDns fail to create udp link");
                                link = null;
                            } else {
                                // Counted as soon as the engine link exists, before the connect is
                                // tried.
                                int cnt = linkCount.incrementAndGet();

                                SmartDnsLogger.INSTANCE.log("smartdns udp link increase, cnt = " + cnt);

                                Log.i("smartdns",
                                        "YYUDPRequest, query, link created");

                                // 直接去连接具体的服务器地址
                                NioEngine.getInstance().connect(linkId,
                                        srvAddr, DNS_PORT);

                                // 如果连接不成功，返回null
                                if (link.broken.get()) {
                                    Log.i("smartdns",
                                            "YYUDPRequest, query, link connectDirect error!");
                                    NioEngine.getInstance().closeLink(linkId);
                                    NioEngine.getInstance().removeLink(linkId);
                                    link = null;
                                } else {
                                    Log.i("smartdns",
                                            "YYUDPRequest, query, link connectDirect!");

                                    // 所有的 link 都应该存储起来，如果已经有了，则可能会被替换
                                    link.setLinkId(linkId);
                                    // The engine id is stored only on success; until then linkId
                                    // keeps its default 0.
                                    linksByServer.put(srvAddr, link);
                                }
                            }
                        }
                    }
                }
            }
            return link;
        }

        /**
         * 一个服务器地址对应的 udp link，收到的数据交给 UdpLinkManager
         */
        public static class UdpLink implements IoHandler {
            // udp 通信建立的连接id
            public int linkId = 0;

            // 服务端地址
            public String serverAddr = null;

            // UdpLinkManager
            public UdpLinkManager manager = null;

            // 连接是不是断开
            public AtomicBoolean broken = new AtomicBoolean(false);

            public UdpLink(UdpLinkManager manager, String srvAddr) {
                this.manager = manager;
                this.serverAddr = srvAddr;
            }

            public int getLinkId() {
                return linkId;
            }

            public void setLinkId(int linkId) {
                this.linkId = linkId;
            }

            public boolean isBroken() {
                return broken.get();
            }

            @Override
            public void onAccepted(int linkId) {

            }

            @Override
            public void onData(ByteBuffer buff) {
                // Empty buffers are ignored and never reach the parser.
                if (buff.remaining() > 0) {
                    manager.onData(buff, serverAddr);
                }
            }

            @Override
            public IoHandler createHandler() {
                // Returns null; this handler spawns no per-connection handlers.
                return null;
            }

            @Override
            public void onReady() {
                // The engine calling onReady marks this link broken, which makes sendData close it
                // and closeLink remove it, and lowers linkCount when the count is not negative.
                broken.set(true);

                if (manager.linkCount.get() >= 0) {
                    int cnt = manager.linkCount.decrementAndGet();

                    SmartDnsLogger.INSTANCE.log("smartdns udp link descrese, cnt = " + cnt);
                }
            }

            @Override
            public void onClosed(int linkId) {

            }
        }
    }

    /**
     * 每个 udp 的request对应着一个Task
     */
    public static class UdpDnsRequest {
        public int requestId;

        public String dnsName;

        public String serverAddr;

        /**
         * Number of resends so far, also used as the index into RETRY_INTERVALS.
         */
        private int retryCount = 0;

        // 重试时间间隔
        private final static int[] RETRY_INTERVALS = { 80, 160, 1000, 3000,
                5000 };

        private long startTime = 0;

        /**
         * Key of this request in udpRequests and the seq_id placed in every send, so a reply to
         * any resend maps back here.
         */
        private long seqId = 0;

        RequestTracker.RequestResult result = null;

        /**
         * Updated on every send, so each retry interval is measured from the latest resend.
         */
        private long lastSendTime = 0;

        /**
         * Set on a reply or when retries run out; it stops retries and lets removeFinished report
         * and drop the request.
         */
        AtomicBoolean finished = new AtomicBoolean(false);

        public Integer waitLock;

        private UdpDnsChannel owner = null;

        public UdpDnsRequest(UdpDnsChannel channel, String dnsName,
                             int requestId, long seqId, String srvAddr, Integer waitLock) {
            this.dnsName = dnsName;
            this.requestId = requestId;
            this.serverAddr = srvAddr;
            this.waitLock = waitLock;
            this.owner = channel;
            this.result = new RequestTracker.RequestResult();
            this.seqId = seqId;
        }

        public boolean isFinished() {
            return finished.get();
        }

        // 执行实际的请求
        public void sendQuery() {
            lastSendTime = System.currentTimeMillis();

            Log.i("smartdns", "YYUDPRequest, doQuery, begin srvAddr="
                    + serverAddr + " rid=" + requestId);

            // dns查询的内容
            ArrayList<String> dnsNames = new ArrayList();
            dnsNames.add(dnsName);

            // 创建dns内容
            DnsMessages.DnsRequest dnsRequest = new DnsMessages.DnsRequest(seqId, dnsNames);
            // Every send, including resends, builds the same JSON with this seqId; a null result
            // from toBytes skips the send silently.
            byte[] bytes = dnsRequest.toBytes();

            // 执行发送数据的动作
            if (bytes != null)
                owner.linkManager.sendData(bytes, serverAddr);

            Log.i("smartdns", "YYUDPRequest, doQuery, end SrvAddr="
                    + serverAddr + " rid=" + requestId);
        }

        /**
         * Marks the request finished first, then maps the reply to a result: a parse failure gives
         * EParse, a non-zero status gives EResFail- plus the status (e.g. EResFail-2), and a
         * negative addResponse gives EIPS. Only a successful reply notifies waitLock.
         */
        public void onResponse(DnsMessages.DnsResponse response, long endTime, boolean ok) {
            finished.set(true);

            if (!ok) {
                result.errorCode = "EParse";
            } else {
                if (response.status != 0) {
                    ok = false;
                    result.errorCode = "EResFail-" + response.status;
                } else {
                    int ret = owner.getCore().getDnsCache().getIpPool()
                            .addResponse(response);
                    if (ret < 0) {
                        ok = false;
                        result.errorCode = "EIPS";
                    } else {
                        ok = true;
                    }
                }
            }

            if (ok) {
                result.resultStatus = "res_sucess";

                owner.getCore().setNetworkIsp(response.userIsp);
                owner.getCore().getDnsCache().getIpPool()
                        .setUserIp(response.userIp);
                // Time up to receipt of the reply; this is the value the tracker and server
                // provider receive.
                result.costTime = endTime - startTime;
                if (result.costTime != 0)
                    owner.getCore()
                            .getRequestTracker()
                            .record(requestId, serverAddr, result.costTime,
                                    "yyudp", 2);

                Log.i(SdkConfig.LOG_TAG, "YYUdpRequest.run notify , time="
                        + System.currentTimeMillis() + ",SrvAddr="
                        + serverAddr);
                try {
                    synchronized (waitLock) {
                        waitLock.notifyAll();
                    }
                } catch (Exception ec) {
                    Log.i("smartdns notity", ec.getMessage());
                }

                // 标记满足条件的服务器
                owner.manager.markServerUsed(serverAddr, 1);

                owner.getCore()
                        .getServerProvider()
                        .update(owner.getCore().getNetworkInfo(), serverAddr,
                                result.costTime);
                // Overwritten with the time up to the end of this handling, which is the value
                // removeFinished later reports.
                result.costTime = System.currentTimeMillis() - startTime;
            } else {
                result.resultStatus = "res_fail";
                result.costTime = System.currentTimeMillis() - startTime;
            }
        }

        // 具体的启动方法
        public void start() {
            Log.i("smartdns", "YYUDPRequest, query begin rid="
                    + requestId + " seqid=" + seqId);

            startTime = System.currentTimeMillis();

            result.channel = "yyudp";
            result.host = serverAddr;
            // Default outcome; it remains when no reply arrives before retries run out.
            result.resultStatus = "unres_timeout";

            // Begun before the first send so the tracker sees the request even if sending fails.
            owner.getCore().getRequestTracker().begin(requestId);

            sendQuery();
        }

        // 检查重试
        public void checkRetry(long curTime) {
            // Resends happen once more than 80, 160, 1000, 3000 and then 5000 ms have passed since
            // the last send, so at most five resends follow the first send; the next check after
            // the fifth resend marks the request finished.
            if (retryCount >= RETRY_INTERVALS.length) {
                // give up
                finished.set(true);
            } else {
                // 判断如果超过一定的时间就重新发送
                long timeoutInterval = RETRY_INTERVALS[retryCount];
                if (curTime - lastSendTime > timeoutInterval) {
                    retryCount++;
                    Log.i("smartdns", "YYUDPRequest.resend request, rid="
                            + this.requestId + " mRetryCnt=" + retryCount
                            + " seqid=" + seqId);
                    sendQuery();
                }
            }

        }
    }

    /**
     * Keyed by seqId; holds each request from queryByName until removeFinished drops it.
     */
    private ConcurrentHashMap<Long, UdpDnsRequest> udpRequests = new ConcurrentHashMap();

    private final SecureRandom seqRandom = new SecureRandom();

    // 真正负责执行网络连接，发送，接收的manager
    private UdpLinkManager linkManager = null;

    /**
     * 0 means links not created, 1 creation in progress, 2 created; sendData drops 2 back to 0 on
     * a failed send.
     */
    private AtomicInteger state = new AtomicInteger(0);

    // 所属的 QueryDispatcher
    private QueryDispatcher manager;

    public UdpDnsChannel(QueryDispatcher manager) {
        this.manager = manager;

        // 这个代表一个真实的网络通道，也就是我们真正去进行网络通信的通道
        linkManager = new UdpLinkManager(this);
    }

    /**
     * 根据一个 Server列表，来初始化我们的 Link
     * @param servers
     */
    public void createLinks(ArrayList<String> servers) {
        // 状态从0原子地切换到1，只有一个调用者会创建 link
        if (state.compareAndSet(0, 1)) {
            // Each server gets getLink with create set; a failed server returns null and is not
            // retried here, yet state still becomes 2.
            for (String srv : servers) {
                this.linkManager.getLink(srv, true);
            }

            // 状态设置为2
            state.set(2);
        }
    }

    public int getState() {
        return state.get();
    }

    public void setState(int state) {
        this.state.set(state);
    }

    public void release() {
    }

    /**
     * 接收到链路层的数据，返回一个包之后的动作
     *
     * @param buff
     */
    public int onData(ByteBuffer buff, String addr) {
        // 方便计算时间
        long endTime = System.currentTimeMillis();

        // 设置返回的body大小
        byte[] body = new byte[buff.remaining()];

        // 读取buff
        buff.get(body);

        // 拿到最终的结果
        String contentStr = new String(body);

        SmartDnsLogger.INSTANCE.log("YYUdpDns.onData: " + contentStr + " host:" + addr);

        boolean ok = true;
        // 创建一个结果
        DnsMessages.DnsResponse resp = new DnsMessages.DnsResponse();
        // A failed parse is still routed when seq_id was read, so the matching request finishes
        // with EParse instead of continuing to retry.
        if (!resp.parse(contentStr)) {
            ok = false;
        }

        // -1 means no seq_id was read and the reply is dropped; ids from queryByName are never
        // negative, so -1 cannot match a request.
        if (resp.seqId != -1) {
            UdpDnsRequest req = getRequest(resp.seqId);
            if (req != null) {
                req.onResponse(resp, endTime, ok);
            } else {
                Log.i("smartdns",
                        "YYUdpDns onData, damn can't find request, seqid="
                                + resp.seqId);
                dumpRequests();
            }
        }
        // Always returns 0, whatever the outcome.
        return 0;
    }

    // 创建并启动一个 udp 查询请求
    void queryByName(String dnsName, int requestId, String srvAddr,
                     Integer waitLock) {
        Log.i("smartdns", "YYUdpDns queryByName");

        long seqid;
        UdpDnsRequest request;
        do {
            // Masking with Long.MAX_VALUE clears the sign bit, so ids fall in 0 to Long.MAX_VALUE;
            // the loop draws again whenever putIfAbsent finds the id already taken.
            seqid = this.seqRandom.nextLong() & Long.MAX_VALUE;
            // 创建一个请求
            request = new UdpDnsRequest(this, dnsName, requestId,
                    seqid, srvAddr, waitLock);

            // 添加一个请求
        } while (this.udpRequests.putIfAbsent(seqid, request) != null);

        // 开始执行
        request.start();
    }

    // 返回request
    public UdpDnsRequest getRequest(long seqId) {
        return udpRequests.get(seqId);
    }

    private void dumpRequests() {
        Log.i("smartdns", "dumpUdpRequest, begin");

        // retryRequests, removeFinished and this dump share the map's monitor, while queryByName
        // and getRequest use the map without it.
        synchronized (udpRequests) {
            Iterator it = udpRequests.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Long seqid = (Long) entry.getKey();

                Log.i("smartdns", "dumpUdpRequest, seqid=" + seqid);
            }
        }
        Log.i("smartdns", "dumpUdpRequest, end");
    }

    /**
     * 在检查一不如果超过一定的时间就重新发送
     */
    public void retryRequests() {
        // One timestamp serves the whole pass, so all requests are judged against the same time.
        long currTime = System.currentTimeMillis();
        synchronized (udpRequests) {
            Iterator<Map.Entry<Long, UdpDnsRequest>> iter = udpRequests
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, UdpDnsRequest> entry = iter.next();
                UdpDnsRequest request = entry.getValue();
                // Finished requests are skipped and wait for removeFinished.
                if (!request.isFinished()) {
                    request.checkRetry(currTime);
                }
            }
        }
    }

    /**
     * 去除已经完成了的请求
     */
    public void removeFinished() {
        synchronized (udpRequests) {
            Iterator<Map.Entry<Long, UdpDnsRequest>> iter = udpRequests
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, UdpDnsRequest> entry = iter.next();
                UdpDnsRequest request = entry.getValue();
                if (request.isFinished()) {
                    // The result is reported once, since the request leaves the map in the same
                    // step; removing during iteration is allowed by ConcurrentHashMap's iterators.
                    getCore().getRequestTracker().finish(request.requestId,
                            request.result);
                    udpRequests.remove(entry.getKey());
                }
            }
        }
    }

    // getCore为所属 QueryDispatcher的 smartDns
     SmartDnsImpl getCore() {
        return manager.smartDns;
    }

    // 返回 TaskExecutor
     TaskExecutor getTaskExecutor() {
        // Same executor the HTTP channel submits its tasks to.
        return manager.smartDns.getExecutor();
    }
}
