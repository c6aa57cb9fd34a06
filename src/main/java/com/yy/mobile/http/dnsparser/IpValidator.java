package com.yy.mobile.http.dnsparser;

import java.util.regex.Pattern;

/**
 * Tells a literal IPv4 address from a host name.
 */
public class IpValidator {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isValidIp(String host) {
        return host != null && IPV4.matcher(host).matches();
    }
}
