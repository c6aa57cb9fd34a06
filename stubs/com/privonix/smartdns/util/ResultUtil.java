// Stand-in for the smartdns SDK (com.privonix.smartdns.util): builds and describes lookup results.
package com.privonix.smartdns.util;

import android.text.TextUtils;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.DnsResults;
import com.privonix.smartdns.cache.CacheRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultUtil {
    /** A timeout of 0 or less means the SDK's default. */
    public static long convertTimeout(long timeout) {
        return timeout <= 0 ? DnsConstants.DEFAULT_TIMEOUT_MS : timeout;
    }

    public static DnsResults.DnsResult createResult(boolean success, ArrayList<String> ips, String source, int ttl) {
        DnsResults.DnsResult result = new DnsResults.DnsResult();
        result.success = success;
        result.ips = ips;
        result.ip = ips == null || ips.isEmpty() ? null : ips.get(0);
        result.source = source;
        result.ttl = ttl;
        return result;
    }

    public static void setResult(DnsResults.DnsResult result, boolean success, int code) {
        result.success = success;
        result.code = code;
        result.errorMsg = success ? null : errorText(code);
    }

    /** Sets the outcome and the addresses; type says where they came from (1 cache, 2 query, 16 system). */
    public static void fillResult(DnsResults.DnsResult result, boolean success, int code, ArrayList<String> ips, int type) {
        setResult(result, success, code);
        result.ips = ips;
        result.ip = ips == null || ips.isEmpty() ? null : ips.get(0);
        result.type = type;
    }

    public static void setResultExtra(DnsResults.DnsResult result, String extra) {
        result.extra = extra;
    }

    private static String errorText(int code) {
        switch (code) {
            case -1:
                return "released";
            case -2:
                return "no network";
            case -3:
                return "no server to query";
            case -4:
                return "interrupted";
            case -5:
                return "timeout";
            case -6:
                return "cancelled";
            default:
                return "error " + code;
        }
    }

    public static ArrayList<String> toIpList(List<CacheRecord> records) {
        ArrayList<String> ips = new ArrayList<String>();
        if (records != null) {
            for (CacheRecord record : records) {
                if (!ips.contains(record.ip)) {
                    ips.add(record.ip);
                }
            }
        }
        return ips;
    }

    /** Source of the first record, "" when there is none. */
    public static String getSource(List<CacheRecord> records) {
        return records == null || records.isEmpty() || records.get(0).source == null ? "" : records.get(0).source;
    }

    public static String describe(DnsResults.DnsResult result) {
        return "success=" + result.success + " code=" + result.code + " type=" + result.type + " ips=" + listText(result.ips)
                + " source=" + result.source;
    }

    public static String listText(List<String> list) {
        return list == null ? "[]" : "[" + TextUtils.join(",", list) + "]";
    }

    /** The hosts joined with ","; the key of a batch query. */
    public static String joinHosts(String[] hosts) {
        return hosts == null ? "" : TextUtils.join(",", hosts);
    }

    public static String hostsText(String[] hosts) {
        return hosts == null ? "[]" : Arrays.toString(hosts);
    }
}
