/*
 * Checks CollectionUtils' null handling: null lists, maps and arrays count as empty, a null list
 * has size 0, and toIntArray turns null elements into 0.
 */
package com.yy.mobile.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CollectionUtilsTest {

    @Test
    public void nullCountsAsEmptyWithSizeZero() {
        // The casts pick among the overloads of isEmpty and size; a bare null would not compile as
        // an ambiguous call.
        assertTrue(CollectionUtils.isEmpty((List<?>) null));
        assertTrue(CollectionUtils.isEmpty(new ArrayList<String>()));
        assertFalse(CollectionUtils.isEmpty(Collections.singletonList("a")));
        assertTrue(CollectionUtils.isEmpty((Map<?, ?>) null));
        assertTrue(CollectionUtils.isEmpty((String[]) null));
        assertEquals(0, CollectionUtils.size((List<?>) null));
        assertEquals(2, CollectionUtils.size(Arrays.asList(1, 2)));
    }

    @Test
    public void nullElementsBecomeZeroInTheIntArray() {
        // Long elements become ints in place, so 5L and 2L keep their positions and the null
        // between them becomes 0.
        assertArrayEquals(new int[]{5, 0, 2}, CollectionUtils.toIntArray(Arrays.asList(5L, null, 2L)));
    }
}
