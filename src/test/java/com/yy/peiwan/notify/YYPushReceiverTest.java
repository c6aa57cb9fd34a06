package com.yy.peiwan.notify;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * A push message handed to the push receiver is shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class YYPushReceiverTest {

    @Test
    public void officialPushIsShownAsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.skiptype = 0;
        info.module = 0;
        info.pushTitle = "Order news";
        info.pushtext = "Your order was accepted";

        Intent intent = new Intent("com.yy.pushsvc.action.PUSH_MSG");
        intent.putExtra("payload", info);
        new YYPushReceiver().onReceive(context, intent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order news", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your order was accepted", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
