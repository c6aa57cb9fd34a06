/*
 * Checks that a FixedSizeQueue of capacity 2 drops its oldest entry when a third is offered,
 * keeping the order of the rest.
 */
package com.yy.mobile.util.collection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class FixedSizeQueueTest {

    @Test
    public void aFullQueueDropsItsOldestEntry() {
        FixedSizeQueue<String> queue = new FixedSizeQueue<String>(2);
        queue.offer("a");
        queue.offer("b");
        queue.offer("c");
        assertEquals(Arrays.asList("b", "c"), queue);
    }
}
