package com.yy.peiwan.order.speedorder.view;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.garvato.core.user.UserInfo;
import com.yy.core.ent.peiwan.protocols.UriConstants;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speed order screen, opened as the game page opens it (the game picked under cur_game),
 * places the order: the pay button sends it to the stand-in server, which answers it.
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

    private final AnswerListener listener = new AnswerListener();
    private ActivityController<SpeedOrderProcessActivity> controller;

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.call();
    }

    @Test
    public void payButtonPlacesTheOrder() throws Exception {
        StandInServer.get().registerAccount(60021L, "player60021", "secret-21");
        CoreManager.getAuthCore().login("player60021", "secret-21", IAuthCore.LoginType.Passport,
                UserInfo.OnlineState.Online);
        assertTrue(waitFor(() -> CoreManager.getAuthCore().isLogined()));
        CoreManager.addClient(listener);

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
        shadowOf(Looper.getMainLooper()).idle();

        controller.get().findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> listener.submitAnswer != null));
        JSONObject answer = new JSONObject(listener.submitAnswer);
        assertEquals(0, answer.getInt("result"));
        JSONObject order = new JSONObject(answer.getString("data"));
        assertEquals(1, order.getInt("round"));
        assertEquals(60021L, order.getLong("uid"));
    }
}
