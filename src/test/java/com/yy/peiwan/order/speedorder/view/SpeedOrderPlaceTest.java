package com.yy.peiwan.order.speedorder.view;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.ASubmitOrderBean;
import com.yy.core.speedorder.bean.GameContent;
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
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The speed order screen, opened as the game page opens it (the game picked under cur_game),
 * places the order: the pay button sends it to the stand-in server, which answers it, and the answer
 * reaches the SOrderClient observers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedOrderPlaceTest {

    /** Listens to the raw answers of the peiwan service. */
    public static class AnswerListener {
        public volatile String submitAnswer;

        @CoreEvent(coreClientClass = IPwProtoClient.class)
        public void onReceive(String data, long uri, long seq, int result, String reason) {
            if (uri == UriConstants.SO_SUBMIT_ORDER_RESP) {
                submitAnswer = data;
            }
        }
    }

    /** Observes as the pay page does. */
    public static class SubmitObserver {
        public volatile ASubmitOrderBean answer;

        @NotificationBinding.NotifyObserver(target = SOrderClient.class)
        public void aSubmitOrderRsp(ASubmitOrderBean bean) {
            answer = bean;
        }
    }

    private final AnswerListener listener = new AnswerListener();
    private final SubmitObserver observer = new SubmitObserver();
    private ActivityController<SpeedOrderProcessActivity> controller;

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        NotificationCenter.INSTANCE.removeObserver(observer);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void payButtonPlacesTheOrder() throws Exception {
        signIn(60021L, "player60021", "secret-21");
        CoreManager.addClient(listener);
        NotificationCenter.INSTANCE.addObserver(observer);

        // A free game, so the order needs no payment (the payment stand-ins leave payments unpaid).
        GameContent game = new GameContent();
        game.id = 7;
        game.name = "game7";
        game.price = 0;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SpeedOrderProcessActivity.class);
        intent.putExtra("ORDER_ID", 0L);
        Bundle extras = new Bundle();
        extras.putSerializable("cur_game", game);
        intent.putExtras(extras);
        controller = Robolectric.buildActivity(SpeedOrderProcessActivity.class, intent).setup();
        idle();

        controller.get().findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> listener.submitAnswer != null));
        JSONObject answer = new JSONObject(listener.submitAnswer);
        assertEquals(0, answer.getInt("result"));
        JSONObject order = new JSONObject(answer.getString("data"));
        assertEquals(1, order.getInt("round"));
        assertEquals(60021L, order.getLong("uid"));
        // the answer reaches the SOrderClient observers as the bean aSubmitOrderRsp takes
        assertTrue(waitFor(() -> observer.answer != null));
        assertEquals(0, observer.answer.result);
    }
}
