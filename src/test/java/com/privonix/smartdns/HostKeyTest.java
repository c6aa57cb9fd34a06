/*
 * Tests DnsConstants.HostKey: writing a key to bytes and reading it back, and how equality depends
 * on the key's net type.
 */
package com.privonix.smartdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostKeyTest {

    @Test
    public void keyReadBackFromItsBytesEqualsTheOriginal() {
        DnsConstants.HostKey key = new DnsConstants.HostKey("a.example", DnsConstants.NET_TYPE_DOMAIN, "ISP_DianXin");
        // Builds a second key from the first key's toBytes output, so the byte form must hold the
        // host name, the net type and the carrier name.
        DnsConstants.HostKey copy = new DnsConstants.HostKey(key.toBytes());

        assertEquals("a.example", copy.hostName);
        assertEquals("ISP_DianXin", copy.ispName);
        // equals and hashCode must agree, so the copy can be used to look up entries stored under
        // the original key in a hash-based map.
        assertEquals(key, copy);
        assertEquals(key.hashCode(), copy.hashCode());
    }

    @Test
    public void domainKeysCompareHostNamesAndIspKeysCompareCarriers() {
        DnsConstants.HostKey a = new DnsConstants.HostKey("a.example", DnsConstants.NET_TYPE_DOMAIN, "ISP_DianXin");
        DnsConstants.HostKey b = new DnsConstants.HostKey("b.example", DnsConstants.NET_TYPE_DOMAIN, "ISP_DianXin");
        DnsConstants.HostKey ispA = new DnsConstants.HostKey("a.example", DnsConstants.NET_TYPE_ISP, "ISP_DianXin");
        DnsConstants.HostKey ispB = new DnsConstants.HostKey("b.example", DnsConstants.NET_TYPE_ISP, "ISP_DianXin");

        // For domain keys the host name counts: a.example and b.example differ.
        assertNotEquals(a, b);
        // For ISP keys the host name is not compared: both keys share a carrier name and are equal
        // despite different hosts.
        assertEquals(ispA, ispB);
    }
}
