/*
 * Tests MicSpeaker's equality and the two static lookups that pick a speaking or a silent speaker
 * from a list.
 */
package com.garvato.core.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

public class MicSpeakerTest {

    @Test
    public void speakersAreTheSameUserByUidAndTheSilentOneIsDroppedFirst() {
        // Equal with the same uid 7 even though both string fields differ, so equality depends on
        // the uid alone.
        assertEquals(new MicSpeaker(7, "a", ""), new MicSpeaker(7, "", "x"));

        MicSpeaker talking = new MicSpeaker(1, "one", "");
        talking.startSpeak();
        MicSpeaker silent = new MicSpeaker(2, "two", "");
        silent.startSpeak();
        silent.stopSpeak();

        // Order is talking then silent; each lookup must find its match whatever its position.
        LinkedList<MicSpeaker> list = new LinkedList<MicSpeaker>(Arrays.asList(talking, silent));
        // silent started and then stopped speaking, so it is the one getFurthestNoSpeaker returns.
        assertSame(silent, MicSpeaker.getFurthestNoSpeaker(list));
        assertSame(talking, MicSpeaker.getFurthestSpeaker(list));
        // With only a speaking entry in the list, getFurthestNoSpeaker has nothing to return and
        // gives null.
        assertNull(MicSpeaker.getFurthestNoSpeaker(new LinkedList<MicSpeaker>(Arrays.asList(talking))));
    }
}
