/*
 * Checks that Logger2's formatting calls fill in their printf-style arguments, reading the
 * messages back from Robolectric's ShadowLog by tag.
 */
package com.yy.mobile.util.log;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.ILogService;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Logger2Test {

    @Before
    public void logToLogcat() {
        // Configures the log service through Axis with level 1, logcat output on and no log path,
        // then clears ShadowLog so each test sees only its own entries.
        Axis.Companion.getService(ILogService.class).config().logLevel(1).logcat(true).logPath(null).apply();
        ShadowLog.clear();
    }

    @Test
    public void formatCallsFormatTheirArguments() {
        Logger2.info("Owner", "uid %d name %s", 7L, "bob");
        Logger2.debugTagged("Tagged", "count=%d", 3);
        Logger2.errorTagged("Err", "code %s", "E1");

        assertEquals("uid 7 name bob", messageOf("Owner"));
        assertEquals("count=3", messageOf("Tagged"));
        assertEquals("code E1", messageOf("Err"));
    }

    private static String messageOf(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        // Fails with the tag and all its messages unless the tag was logged exactly once.
        assertEquals(tag + ": " + msgs, 1, msgs.size());
        return msgs.get(0);
    }
}
