/*
 * Tests YYHandler's dispatch of a Message to the method annotated with its what. RecordingHandler
 * runs on the main looper and logs each call. The first test sends three messages and idles the
 * looper: what 7 and what 8 must reach their methods in order, and what 9, which has no method,
 * must be skipped. The second test checks canHandleMessage for the same three values.
 */
package com.yy.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YYHandlerTest {

    /**
     * Bound to the main looper, so messages run only when the test idles it.
     */
    static class RecordingHandler extends YYHandler {
        final List<String> calls = new ArrayList<>();

        RecordingHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * For what 7 the message's obj, a single String, is passed as the only argument.
         */
        @YYHandler.MessageHandler(message = 7)
        public void onSeven(String text) {
            calls.add("seven:" + text);
        }

        /**
         * Handled through CoreEventHandler rather than MessageHandler, yet it must still receive
         * what 8.
         */
        @CoreEventHandler(value = 8)
        public void onEight(long uid, String name) {
            calls.add("eight:" + uid + ":" + name);
        }
    }

    @Test
    public void aMessageGoesToTheMethodAnnotatedWithItsWhat() {
        RecordingHandler handler = new RecordingHandler();
        handler.sendMessage(Message.obtain(handler, 7, "a"));
        // The Object[] obj is spread over the parameters: 5L becomes uid and "b" becomes name.
        handler.sendMessage(Message.obtain(handler, 8, new Object[]{5L, "b"}));
        // No method handles what 9, so it must leave no entry and throw nothing.
        handler.sendMessage(Message.obtain(handler, 9, "ignored"));
        // Runs the three queued messages in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        expected.add("seven:a");
        expected.add("eight:5:b");
        assertEquals(expected, handler.calls);
    }

    @Test
    public void canHandleOnlyTheWhatsItHasMethodsFor() {
        RecordingHandler handler = new RecordingHandler();
        // Only whats that have an annotated method count; what 9 has none.
        assertTrue(handler.canHandleMessage(7));
        assertTrue(handler.canHandleMessage(8));
        assertFalse(handler.canHandleMessage(9));
    }
}
