package com.yy.mobile.http.httpsparser;

/**
 * Host helpers for the request engine.
 */
public class DnsUtils {

    /**
     * The host of a URL or of a "host:port" text, without scheme, port or path; null when there
     * is none. Example: "http://a.example:8080/x" gives "a.example".
     */
    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int end = s.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        s = s.substring(0, end);
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            s = s.substring(at + 1);
        }
        int colon = s.lastIndexOf(':');
        if (colon >= 0 && s.indexOf(']') < colon) {
            s = s.substring(0, colon);
        }
        return s.length() == 0 ? null : s;
    }
}
