/*
 * Checks TimeUtils.format with a pattern of mon, day, hour and min placeholders, and
 * TimeUtils.isSameDay across a day boundary, both in the default time zone that
 * Calendar.getInstance() uses.
 */
package com.yy.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class TimeUtilsTest {

    @Test
    public void datePrefixOfTheChatTimeIsSevenCharacters() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2020, Calendar.MARCH, 5, 9, 7, 0);
        String text = TimeUtils.format(calendar.getTimeInMillis(), "mon月day日 hour:min");
        assertEquals("03月05日 09:07", text);
        // "03月05日 " is seven characters, so substring(7) leaves just the time "09:07".
        assertEquals("09:07", text.substring(7));

        long morning = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(TimeUtils.isSameDay(morning, calendar.getTimeInMillis()));
        // 23:07 is still the same day as 09:07; moving one day later is not.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(TimeUtils.isSameDay(morning, calendar.getTimeInMillis()));
    }
}
