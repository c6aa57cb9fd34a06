/*
 * Tests the thread on which NotificationCenter delivers an event. Observers are registered with
 * addObserver. getObserver(IPingClient.class) returns an IPingClient whose onPing reaches every
 * registered onPing method annotated for that interface. A UI-mode observer must receive an event
 * posted from a worker thread only when the main looper runs. A background-mode observer must
 * receive an event posted on the main thread on a different thread. Each test removes its observer
 * in finally, because INSTANCE is shared by all tests.
 */
package com.yy.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.common.notification.NotificationBinding.NotifyObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationCenterTest {

    /**
     * The event interface the observers subscribe to; getObserver uses it to build the object that
     * sends the event.
     */
    public interface IPingClient extends NotifyListener {
        void onPing(String text);
    }

    /**
     * Records the text it received and the thread that ran the delivery, so the test can check
     * both.
     */
    public static class UiObserver {
        volatile String text;
        volatile Thread thread;

        @NotifyObserver(value = IPingClient.class, threadMode = ThreadMode.UI)
        public void onPing(String text) {
            this.text = text;
            this.thread = Thread.currentThread();
        }
    }

    /**
     * The latch lets the test block until delivery, since that happens on another thread and may
     * come after onPing returns in the test.
     */
    public static class BackgroundObserver {
        final CountDownLatch delivered = new CountDownLatch(1);
        volatile String text;
        volatile Thread thread;

        @NotifyObserver(client = IPingClient.class, mode = ThreadMode.Background)
        public void onPing(String text) {
            this.text = text;
            this.thread = Thread.currentThread();
            delivered.countDown();
        }
    }

    @Test
    public void uiObserverGetsAnEventPostedFromAnotherThreadOnTheMainThread() throws Exception {
        UiObserver observer = new UiObserver();
        NotificationCenter.INSTANCE.addObserver(observer);
        try {
            Thread poster = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the poster thread, not the main thread, so a UI-mode delivery has to
                    // be handed over to the main looper.
                    NotificationCenter.INSTANCE.getObserver(IPingClient.class).onPing("hello");
                }
            });
            poster.start();
            poster.join();
            // Still null after join, so the delivery was queued on the main looper rather than run
            // on the poster thread.
            assertNull(observer.text);

            // Robolectric does not run the main looper's queued work by itself; idle() runs it
            // here, on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("hello", observer.text);
            assertSame(Looper.getMainLooper().getThread(), observer.thread);
        } finally {
            NotificationCenter.INSTANCE.removeObserver(observer);
        }
    }

    @Test
    public void backgroundObserverGetsAnEventPostedOnTheMainThreadOffIt() throws Exception {
        BackgroundObserver observer = new BackgroundObserver();
        NotificationCenter.INSTANCE.addObserver(observer);
        try {
            // The test body runs on the main looper's thread under Robolectric, so this posts from
            // the main thread.
            NotificationCenter.INSTANCE.getObserver(IPingClient.class).onPing("work");
            // Waits at most 5 seconds; await returns false on timeout and the assertion then
            // fails.
            assertTrue(observer.delivered.await(5, TimeUnit.SECONDS));
            assertEquals("work", observer.text);
            // Delivery ran somewhere other than the main thread, as background mode requires.
            assertNotSame(Looper.getMainLooper().getThread(), observer.thread);
        } finally {
            NotificationCenter.INSTANCE.removeObserver(observer);
        }
    }
}
