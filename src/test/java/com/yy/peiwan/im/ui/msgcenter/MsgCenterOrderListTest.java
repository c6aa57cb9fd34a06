package com.yy.peiwan.im.ui.msgcenter;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.peiwan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The message center opened on its order messages (type 1) asks the server for the signed-in
 * user's orders and shows the list the answer gives; the stand-in server holds no orders of the
 * user, so the list shows its empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterOrderListTest {

    /** Listens to the raw answers of the peiwan service. */
    public static class AnswerListener {
        public volatile String listAnswer;

        @CoreEvent(coreClientClass = IPwProtoClient.class)
        public void onReceive(String data, long uri, long seq, int result, String reason) {
            if (uri == UriConstants.SO_ORDER_LIST_RESP) {
                listAnswer = data;
            }
        }
    }

    private final AnswerListener listener = new AnswerListener();
    private ActivityController<MsgCenterActivity> controller;

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void orderMessagesAreListed() throws Exception {
        signIn(60022L, "player60022", "secret-22");
        CoreManager.addClient(listener);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MsgCenterActivity.class);
        intent.putExtra("EXTRA_MSG_TPYE", 1);
        controller = Robolectric.buildActivity(MsgCenterActivity.class, intent).setup();
        MsgCenterActivity activity = controller.get();

        assertTrue(waitFor(() -> listener.listAnswer != null));
        JSONObject answer = new JSONObject(listener.listAnswer);
        assertEquals(1, answer.getInt("result"));
        JSONObject list = new JSONObject(answer.getString("data"));
        assertEquals(60022L, list.getLong("uid"));
        assertEquals(0, list.getJSONArray("orders").length());
        idle();
        assertTrue(activity.findViewById(R.id.order_listview) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_rl).getVisibility());
    }
}
