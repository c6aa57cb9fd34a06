// Stand-in for the smartdns SDK (com.privonix.smartdns): the SDK's tags, the app's user data and
// the description of the current network.
package com.privonix.smartdns;

import java.util.concurrent.atomic.AtomicReference;

public class SdkConfig {
    public static final String TAG = "smartdns";
    public static final String LOG_TAG = "smartdns";
    /** The app's user data, Base64 coded, sent along with queries. */
    public static final AtomicReference<String> userData = new AtomicReference<String>("");

    /** The network the device is on. */
    public static class NetworkInfo2 {
        /** Network type as NetworkUtils.NetworkType gives it. */
        public int type;
        public int networkType;
        /** The network's label in statistics (its ssid on Wi-Fi). */
        public String label;
        public String ssid;
        public String isp;

        public NetworkInfo2() {
            this("unknown", 1, "ISP_UNKNWON");
        }

        public NetworkInfo2(String label, int type, String isp) {
            this.label = label;
            this.ssid = label;
            this.type = type;
            this.networkType = type;
            this.isp = isp;
        }

        public NetworkInfo2(int type, String label, String isp) {
            this(label, type, isp);
        }

        @Override
        public String toString() {
            return "NetworkInfo2{type=" + networkType + ", label=" + label + ", ssid=" + ssid + ", isp=" + isp + "}";
        }
    }
}
