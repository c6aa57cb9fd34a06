// Stand-in for the smartdns SDK (com.privonix.smartdns): the app-level switch that lets the SDKs
// (bs2 upload, http) resolve their hosts through smartdns, and its release at exit.
package com.privonix.smartdns;

public class SmartDnsConfig {
    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /** Drops the resolver's state; the switch goes back off. */
    public static void release() {
        sEnabled = false;
        DnsResults.clear();
    }
}
