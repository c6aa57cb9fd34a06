/*
 * Writes a long, a boolean, an int list and a string through CommonPref, removes the string, and
 * reads each back. AppInfo is initialized with the Robolectric application before
 * CommonPref.instance() is first used here.
 */
package com.yy.mobile.util.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.yy.mobile.app.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonPrefTest {

    @Test
    public void valuesReadBackAsWrittenAndRemovedOnesAreGone() {
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication());
        CommonPref pref = CommonPref.instance();
        // 1234567890123 lies outside the int range, so reading it back checks that the long is
        // kept whole.
        pref.putLong("uid", 1234567890123L);
        pref.putBoolean("first", true);
        pref.putIntList("ids", Arrays.asList(3, 1, 2));
        pref.put("name", "bob");
        pref.remove("name");

        assertEquals(1234567890123L, pref.getLong("uid", 0));
        assertEquals(true, pref.getBoolean("first", false));
        // The list reads back in its written order 3, 1, 2, not sorted.
        assertEquals(Arrays.asList(3, 1, 2), pref.getIntList("ids"));
        // After remove, get gives null and contain gives false.
        assertNull(pref.get("name"));
        assertFalse(pref.contain("name"));
    }
}
