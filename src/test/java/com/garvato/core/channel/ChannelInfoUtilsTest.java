/*
 * Checks that sortChInfo orders channels by descending order value: the input 5, 99999999, 10 has
 * to come out as 99999999, 10, 5.
 */
package com.garvato.core.channel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoUtilsTest {

    @Test
    public void sortPutsHighestOrderFirst() {
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        for (int order : new int[]{5, 99999999, 10}) {
            ChannelInfo info = new ChannelInfo();
            info.order = order;
            list.add(info);
        }
        ChannelInfoUtils.sortChInfo(list);
        assertEquals(99999999, list.get(0).order);
        assertEquals(10, list.get(1).order);
        assertEquals(5, list.get(2).order);
    }
}
