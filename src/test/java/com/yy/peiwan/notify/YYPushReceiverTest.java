/*
 * Robolectric tests that feed JSON pushes through PushService.deliverMessage, giving each a
 * message id and its UTF-8 bytes. After each push they idle the loopers, then inspect the posted
 * notifications through the NotificationManager shadow. The first two tests start the program, so
 * the main screen is in front and its receiver is live; the first also registers an INotifyClient
 * to catch the NotifyMessage. The third test starts no screen. Instead it runs the push process's
 * setup itself, with NotifyManager.init before ImCountReverter.onPushProcessCreate and start, and
 * then reads the count notification posted under id 999.
 */
package com.yy.peiwan.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.startProgram;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.notify.INotifyClient;
import com.yy.peiwan.ui.notify.ImCountReverter;
import com.yy.peiwan.ui.notify.NotifyManager;
import com.yy.peiwan.ui.notify.NotifyMessage;
import com.yy.pushsvc.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A push the push SDK hands down reaches both lines: relayed by the push proxy to the push
 * receiver, which shows it as a notification (a system notice not while the app is in front, a
 * chat push then too), and to line A's receiver on the main screen, which tells the app's
 * INotifyClients; the push process counts the IM messages among them.
 */
@RunWith(RobolectricTestRunner.class)
public class YYPushReceiverTest {

    /** Told of the notices, as the app's screens are. */
    public static class Notices {
        /**
         * Volatile so a notice delivered on another thread is seen by the asserts; it stays null
         * until a notice arrives.
         */
        public volatile NotifyMessage last;

        /**
         * The annotation ties onNotify to INotifyClient events, which reach the instance only
         * while CoreManager holds it as a client.
         */
        @CoreEvent(coreClientClass = INotifyClient.class)
        public void onNotify(NotifyMessage message) {
            last = message;
        }
    }

    @Test
    public void pushFromTheSdkIsShownAndNoticed() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = startProgram();
        Notices notices = new Notices();
        // The client is registered before the push is delivered, so the notice cannot be missed.
        CoreManager.addClient(notices);

        // pushTitle and pushtext become the notification's title and text, and type and pushtext
        // are also checked on the NotifyMessage.
        String push = "{\"type\":1,\"skiptype\":0,\"module\":0,\"pushTitle\":\"Order news\","
                + "\"pushtext\":\"Your order was accepted\"}";
        PushService.deliverMessage(context, 11L, push.getBytes(StandardCharsets.UTF_8));
        // idle runs the queued work, so the notification is posted and the event delivered before
        // the asserts.
        idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order news", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your order was accepted", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertNotNull(notices.last);
        assertEquals(1, notices.last.type);
        assertEquals("Your order was accepted", notices.last.pushtext);
        // Unregisters the client and closes the main screen, so neither stays live for the tests
        // after this one.
        CoreManager.removeClient(notices);
        main.pause().stop().destroy();
    }

    @Test
    public void inFrontSystemPushIsSkippedAndChatPushShown() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = startProgram();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Same form as the first push but with skiptype 8. With the main screen in front it must
        // post no notification.
        String system = "{\"type\":1,\"skiptype\":8,\"module\":0,\"pushTitle\":\"System news\","
                + "\"pushtext\":\"Maintenance tonight\"}";
        PushService.deliverMessage(context, 29001L, system.getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());

        // A type 0 chat push whose skiptype is the string "IM". It is shown even while the app is
        // in front, under the app's fixed title "新消息", with pushtext as its text.
        String chat = "{\"type\":0,\"skiptype\":\"IM\",\"imtype\":\"yy3_0\",\"pushtext\":\"Free tonight?\"}";
        PushService.deliverMessage(context, 29002L, chat.getBytes(StandardCharsets.UTF_8));
        idle();
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新消息", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Free tonight?", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        main.pause().stop().destroy();
    }

    @Test
    public void orderPushIsNoImMessageInTheCount() {
        Context context = RuntimeEnvironment.getApplication();
        // the push process's part of GarvaToApp.onCreate: the IM count and its notice
        NotifyManager.getInstance().init(context);
        ImCountReverter.getInstance().onPushProcessCreate(context);
        // start is called after onPushProcessCreate, which is given the context first.
        ImCountReverter.getInstance().start();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String order = "{\"type\":1,\"skiptype\":0,\"module\":0,\"pushTitle\":\"Order news\","
                + "\"pushtext\":\"Your order was paid\"}";
        PushService.deliverMessage(context, 29003L, order.getBytes(StandardCharsets.UTF_8));
        idle();
        // The order push adds nothing to the IM count, so no count notification exists yet.
        assertNull(Shadows.shadowOf(manager).getNotification(999));

        // A group message with no type field. It is what the count takes in, so the notification
        // under id 999 appears, and its number of 1 shows the order push was not added.
        String groupMessage = "{\"gmType\":\"common\",\"groupId\":29004,\"uid\":29005,\"nick\":\"friend29\"}";
        PushService.deliverMessage(context, 29006L, groupMessage.getBytes(StandardCharsets.UTF_8));
        idle();
        Notification count = Shadows.shadowOf(manager).getNotification(999);
        assertNotNull(count);
        assertEquals(1, count.number);
    }
}
