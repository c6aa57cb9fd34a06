// Stand-in for the smartdns SDK (com.privonix.smartdns.util): labels of result sources.
package com.privonix.smartdns.util;

import com.privonix.smartdns.DnsConstants;

public class CommonUtil {
    /** 0 query, 1 cache, 2 system resolver. */
    public static String getSourceLabel(int source) {
        switch (source) {
            case 0:
                return DnsConstants.RES_HTTP;
            case 1:
                return DnsConstants.RES_LOCAL_CACHE;
            case 2:
                return DnsConstants.RES_GET_API;
            default:
                return DnsConstants.UNKNOWN;
        }
    }
}
