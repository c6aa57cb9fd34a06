/*
 * Checks VersionHelper.parseVersion and isAtLeast.
 */
package com.yy.mobile.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionHelperTest {

    @Test
    public void versionsCompareByNumberAndMissingPartsCountAsZero() {
        VersionHelper.Version local = VersionHelper.parseVersion("4.6");
        // 4.6 counts as 4.6.0, so it is at least 4.6.0.
        assertTrue(local.isAtLeast(VersionHelper.parseVersion("4.6.0")));
        // 4.6 is below 4.6.1 even with the -SNAPSHOT suffix on that version.
        assertFalse(local.isAtLeast(VersionHelper.parseVersion("4.6.1-SNAPSHOT")));
        // Parts compare as numbers, 10 > 9, where comparing the text would put "4.10" first.
        assertTrue(VersionHelper.parseVersion("4.10.0").isAtLeast(VersionHelper.parseVersion("4.9.9")));
        // Text with no number parses to null.
        assertNull(VersionHelper.parseVersion("beta"));
    }
}
