/*
 * Holds the status and source tags, ISP labels, timeouts, net-type codes and log tag shared by the
 * resolver, plus an app id that is kept base64-encoded in an AtomicReference so it can be swapped
 * across threads. TimedEntry pairs a time-to-live with its construction time in milliseconds.
 * HostKey identifies an entry by net type, and compares either the host name or the ISP name
 * depending on that type. It also round-trips through BinaryStream: toBytes and the byte[]
 * constructor must write and read the same fields in the same order.
 */
package com.privonix.smartdns;

import android.util.Base64;

import com.privonix.smartdns.util.BinaryStream;

import java.util.concurrent.atomic.AtomicReference;

public class DnsConstants {
    public static final String RES_SUCCESS = "res_success";
    public static final String RES_FAIL = "res_fail";
    public static final String UNRES_TIMEOUT = "unres_timeout";

    public static final String CDN_SUCCESS = "cdn_success";
    public static final String CDN_FAIL = "cdn_fail";
    public static final String CDN_TIMEOUT = "cdn_timeout";

    public static final String UNKNOWN_ERROR = "unknow_error";


    public static final String RES_LOCAL_CACHE = "res_local_cache";
    public static final String RES_HTTP = "res_http";
    public static final String RES_GET_API = "res_getApi";
    public static final String RES_CDN = "res_cdn";
    public static final String RES_CDN_WS = "res_cdn_ws";
    public static final String RES_CDN_KW = "res_cdn_kw";

    public static final String RESP_UNKNOWN = "resp_unkown";

    public static final String ISP_UNKNOWN = "ISP_UNKNWON";
    public static final String ISP_DIANXIN = "ISP_DianXin";
    public static final String ISP_LIANTONG = "ISP_LianTong";
    public static final String ISP_YIDONG = "ISP_YiDong";
    public static final String ISP_JIAOYUWANG = "ISP_JiaoYuWang";
    public static final String AREA_UNKNOWN = "AREA_UNKNOWN";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String GET_HOST_BY_NAME_TAG = "kGetHostbyName";
    public static final long DEFAULT_TIMEOUT_MS = 5000;
    public static final long SHORT_TIMEOUT_MS = 1000;

    public static final int NET_TYPE_DEFAULT = 1;
    public static final int NET_TYPE_DOMAIN = 2;
    public static final int NET_TYPE_ISP = 3;
    public static final int DEFAULT_LIMIT = 1000;
    public static String logTag = "smartdns";

    /**
     * Starts as the base64 of "unknown" (platform default charset); SmartDnsManager.setAppId
     * replaces it with the encoded caller value.
     */
    public static AtomicReference<String> encodedAppId = new AtomicReference<>(android.util.Base64.encodeToString("unknown".getBytes(), Base64.DEFAULT));

    public static class TimedEntry {
        public long ttl;
        /**
         * Stamped with wall-clock milliseconds when the entry is constructed, so age is measured
         * from creation rather than from when ttl is set.
         */
        public long createTime = System.currentTimeMillis();

        public TimedEntry(long timeToLive) {
            ttl = timeToLive;
        }

    }

    public static class HostKey {
        public String hostName = null;
        public String ispName = null;
        public int netType = DnsConstants.NET_TYPE_DEFAULT;

        /**
         * Uses placeholder names while netType keeps its NET_TYPE_DEFAULT initializer.
         */
        public HostKey() {
            ispName = ISP_UNKNOWN;
            hostName = UNKNOWN;
        }

        public HostKey(String hostName, int netType, String ispName) {
            this.hostName = hostName;
            this.netType = netType;
            this.ispName = ispName;
        }

        /**
         * Reads fields in the order toBytes writes them. With null data the fields keep their
         * initializers (null, null, NET_TYPE_DEFAULT). If a read throws, fields read before the
         * failure keep their values and the rest stay at their initializers.
         */
        public HostKey(byte[] data) {
            if (null != data) {
                try {
                    BinaryStream ibis = new BinaryStream(false);
                    ibis.setData(data);
                    hostName = ibis.readString();
                    ispName = ibis.readString();
                    netType = ibis.readInt();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = true;
            if (this == obj) {
                return true;
            }
            if (null == obj || getClass() != obj.getClass()) {
                return false;
            }
            HostKey other = (HostKey) obj;
            if (netType != other.netType) {
                result = false;
            } else if (netType == NET_TYPE_DOMAIN) {
                if (null == hostName) {
                    result = hostName == other.hostName;
                } else {
                    result = hostName.equals(other.hostName);
                }
            } else if (netType == NET_TYPE_ISP || netType == 4 || netType == 5) {
                if (null == ispName) {
                    result = ispName == other.ispName;
                } else {
                    result = ispName.equals(other.ispName);
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Mixes in only the field that equals compares for this type, so equal keys hash
            // alike; a NET_TYPE_DOMAIN key for "a" gives 2 + 97 = 99.
            int hash = netType;
            if (netType == NET_TYPE_DOMAIN && null != hostName) {
                hash += hostName.hashCode();
            }

            else if ((netType == NET_TYPE_ISP || netType == 4 || netType == 5) && null != ispName) {
                hash += ispName.hashCode();
            }
            return hash;
        }

        @Override
        public String toString() {
            String result = "{";
            result += "mname:" + (null == hostName ? "null" : hostName);
            result += " misp:" + (null == ispName ? "null" : ispName);
            result += " nettype:" + netType;
            result += "}";
            return result;
        }

        /**
         * Write order must match the byte[] constructor; reordering would misread any previously
         * serialized key.
         */
        public byte[] toBytes() {
            BinaryStream obos = new BinaryStream(true);
            obos.writeString(hostName);
            obos.writeString(ispName);
            obos.writeInt(netType);
            return obos.toByteArray();
        }
    }
}
