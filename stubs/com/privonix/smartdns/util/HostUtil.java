// Stand-in for the smartdns SDK (com.privonix.smartdns.util): host and carrier names.
package com.privonix.smartdns.util;

import com.privonix.smartdns.DnsConstants;

import java.util.Locale;
import java.util.regex.Pattern;

public class HostUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]+$");

    public static boolean isIpAddress(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        if (IPV4.matcher(host).matches()) {
            return true;
        }
        return host.indexOf(':') >= 0 && IPV6.matcher(host).matches();
    }

    /** The carrier as one of the SDK's ISP names; ISP_UNKNOWN when it is none of them. */
    public static String normalizeIsp(String isp) {
        if (isp == null) {
            return DnsConstants.ISP_UNKNOWN;
        }
        String s = isp.toLowerCase(Locale.US);
        if (s.contains("dianxin") || s.contains("telecom") || s.contains("ctcc") || s.equals("ctc")) {
            return DnsConstants.ISP_DIANXIN;
        }
        if (s.contains("liantong") || s.contains("unicom") || s.contains("cucc") || s.equals("cnc")) {
            return DnsConstants.ISP_LIANTONG;
        }
        if (s.contains("yidong") || s.contains("mobile") || s.contains("cmcc")) {
            return DnsConstants.ISP_YIDONG;
        }
        if (s.contains("jiaoyu") || s.contains("cernet") || s.contains("edu")) {
            return DnsConstants.ISP_JIAOYUWANG;
        }
        return DnsConstants.ISP_UNKNOWN;
    }
}
