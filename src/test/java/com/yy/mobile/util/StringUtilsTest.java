/*
 * Checks StringUtils' lenient number parsing, join, and the difference between empty and blank.
 */
package com.yy.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class StringUtilsTest {

    @Test
    public void safeParsingGivesZeroForTextThatIsNoNumber() {
        // null and "12a" both give 0, while " 42 " gives 42, so surrounding spaces are accepted
        // but a trailing letter is not.
        assertEquals(0L, StringUtils.safeParseLong(null));
        assertEquals(0L, StringUtils.safeParseLong("12a"));
        assertEquals(42L, StringUtils.safeParseLong(" 42 "));
        assertEquals(0, StringUtils.safeParseInt(""));
        // The separator goes only between elements, with none after the last.
        assertEquals("1,2,3", StringUtils.join(Arrays.asList(1L, 2L, 3L), ","));
    }

    @Test
    public void whitespaceIsBlankButNotEmpty() {
        assertTrue(StringUtils.isBlank(" \t\n"));
        // A single space is not empty, though it is blank.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isEmpty(null));
        assertFalse(StringUtils.isBlank(" a "));
    }
}
