package com.yy.common.http.httpsparser;

import com.yy.mobile.util.log.LogFacade;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * https url parser
 */
public class HttpsParser {

    /**
     * Maps a host to a flag, where 1 means forced. The "force" key is the fallback for hosts that
     * are not listed. Created lazily by getHostForceMap.
     */
    private static ConcurrentMap<String, Integer> hostForceMap;
    private static final String FORCE_KEY = "force";
    private static final String HTTP_PREFIX = "http:";
    private static final String HTTPS_PREFIX = "https:";
    private static final String TAG = "HttpsParser";

    public static String getHost(String url) {
        String rs = url;
        if (url != null && url.startsWith("http")) {
            try {
                URI netUri = new URI(url);
                if (netUri.getHost() != null) {
                    rs = netUri.getHost();
                }
            } catch (Throwable e) {
                LogFacade.errorWithThrowable(TAG, "getHost error", e);
            }
        }
        return rs;
    }

    /**
     * A host's own entry wins over "force" even when it is not 1, so one host can be exempted from
     * a global force. A null or empty map gives false.
     */
    public static boolean isHostForced(String host) {
        boolean rs = false;
        if (hostForceMap != null && hostForceMap.size() > 0) {
            if (hostForceMap.containsKey(host)) {
                rs = (hostForceMap.get(host) == 1);
            } else if (hostForceMap.containsKey(FORCE_KEY)) {
                rs = (hostForceMap.get(FORCE_KEY) == 1);
            }
        }
        return rs;
    }

    /**
     * if the url host is forced in the host force map, upgrade the protocol to https
     * @param url original url
     * @return https url, or dont replace as default
     */
    public static String upgradeToHttps(String url) {
        if (url != null && !url.isEmpty() && url.startsWith("http:")) {
            String host = getHost(url);
            if (host != null && !host.isEmpty() && !host.startsWith(HTTPS_PREFIX) && isHostForced(host)) {
                // Only the first "http:" is replaced, which is the scheme, since the url starts
                // with it.
                url = url.replaceFirst(HTTP_PREFIX, HTTPS_PREFIX);
            }
        }
        return url;
    }

    /**
     * if the url host is forced in the host force map, downgrade the protocol to http
     * @param url original url
     * @return http url, or dont replace as default
     */
    public static String downgradeToHttp(String url) {
        if (url != null && !url.isEmpty() && url.startsWith("https:")) {
            String host = getHost(url);
            // Uses the same map as upgradeToHttps, so a forced host is moved in whichever
            // direction is asked.
            if (host != null && !host.isEmpty() && !host.startsWith(HTTP_PREFIX) && isHostForced(host)) {
                url = url.replaceFirst(HTTPS_PREFIX, HTTP_PREFIX);
            }
        }
        return url;
    }

    /**
     * Callers fill the map through the returned reference.
     */
    public static Map<String, Integer> getHostForceMap() {
        if (hostForceMap == null) {
            hostForceMap = new ConcurrentHashMap<>();
        }
        return hostForceMap;
    }
}
