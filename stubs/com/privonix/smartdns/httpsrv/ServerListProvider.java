// Stand-in for the smartdns SDK (com.privonix.smartdns.httpsrv): the query servers by carrier. The
// SDK fetches its list from the maker's server, which is not reachable from this build, and none
// is built in: only the servers the app sets are used (setServerList, updateIspServers), the ones
// that answered fastest first.
package com.privonix.smartdns.httpsrv;

import com.privonix.smartdns.SdkConfig;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.SmartDnsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerListProvider {
    /** The servers of each carrier, and the general ones. */
    public class IspSource {
        /** Up to count servers of the carrier, fastest first; the general ones when it has none. */
        public ArrayList<String> getIspServers(String isp, int count) {
            List<String> list = ispDetection && isp != null ? byIsp.get(isp) : null;
            if (list == null || list.isEmpty()) {
                list = general;
            }
            return pick(list, count, null);
        }

        /** Up to count servers that are not the carrier's, fastest first. */
        public ArrayList<String> getExcludedServers(String isp, int count) {
            List<String> own = isp != null ? byIsp.get(isp) : null;
            ArrayList<String> all = new ArrayList<String>(general);
            for (Map.Entry<String, List<String>> entry : byIsp.entrySet()) {
                if (!entry.getKey().equals(isp)) {
                    for (String server : entry.getValue()) {
                        if (!all.contains(server)) {
                            all.add(server);
                        }
                    }
                }
            }
            return pick(all, count, own);
        }
    }

    public final IspSource ispSource = new IspSource();

    private final SmartDnsImpl smartDns;
    private volatile List<String> general = new ArrayList<String>();
    private final ConcurrentHashMap<String, List<String>> byIsp = new ConcurrentHashMap<String, List<String>>();
    private final ConcurrentHashMap<String, Long> costByServer = new ConcurrentHashMap<String, Long>();
    private volatile boolean ispDetection = true;
    private volatile boolean running;

    public ServerListProvider(SmartDnsImpl smartDns) {
        this.smartDns = smartDns;
    }

    public void init() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void setIspDetection(boolean on) {
        ispDetection = on;
    }

    public void setServerList(ArrayList<String> list) {
        general = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public void updateIspServers(ArrayList<String> list, String isp) {
        if (isp == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            byIsp.remove(isp);
        } else {
            byIsp.put(isp, new ArrayList<String>(list));
        }
    }

    /** Up to count servers for the current network. */
    public ArrayList<String> getServerList(int count) {
        SdkConfig.NetworkInfo2 network = smartDns.getNetworkInfo();
        ArrayList<String> list = ispSource.getIspServers(network == null ? null : network.isp, count);
        SmartDnsLogger.INSTANCE.log("server list: " + list);
        return list;
    }

    /** A server answered in cost ms on the network. */
    public void update(SdkConfig.NetworkInfo2 network, String server, long cost) {
        if (server != null && cost >= 0) {
            costByServer.put(server, cost);
        }
    }

    private ArrayList<String> pick(List<String> list, int count, List<String> exclude) {
        ArrayList<String> out = new ArrayList<String>();
        for (String server : list) {
            if (exclude == null || !exclude.contains(server)) {
                out.add(server);
            }
        }
        Collections.sort(out, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Long ca = costByServer.get(a);
                Long cb = costByServer.get(b);
                return Long.compare(ca == null ? Long.MAX_VALUE : ca, cb == null ? Long.MAX_VALUE : cb);
            }
        });
        while (out.size() > count) {
            out.remove(out.size() - 1);
        }
        return out;
    }

    /** The servers known, for SmartDnsManager.getServerInfo. */
    public String describe() {
        return "general=" + general + " isp=" + byIsp + " cost=" + costByServer;
    }
}
