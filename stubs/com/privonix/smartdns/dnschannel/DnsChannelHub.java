// Stand-in for the smartdns SDK (com.privonix.smartdns.dnschannel): the channels' link to the SDK
// front end, and the count of HTTP query tasks still running.
package com.privonix.smartdns.dnschannel;

import com.privonix.smartdns.SmartDnsImpl;

import java.util.concurrent.atomic.AtomicInteger;

public class DnsChannelHub {
    private static volatile SmartDnsImpl sSmartDns;
    private static final AtomicInteger sRunningTasks = new AtomicInteger(0);

    public static void attach(SmartDnsImpl smartDns) {
        sSmartDns = smartDns;
    }

    static void startTask() {
        sRunningTasks.incrementAndGet();
    }

    /** An HTTP query task ended. */
    public static void finishTask() {
        if (sRunningTasks.get() > 0) {
            sRunningTasks.decrementAndGet();
        }
    }
}
