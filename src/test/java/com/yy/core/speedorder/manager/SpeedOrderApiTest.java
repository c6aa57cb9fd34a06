package com.yy.core.speedorder.manager;

import com.garvato.core.CoreTestBase;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.ASubmitOrderBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A speed order sent over the peiwan protocol is answered by the server, and the answer reaches
 * the SOrderClient observers as the bean aSubmitOrderRsp takes.
 */
public class SpeedOrderApiTest extends CoreTestBase {

    /** Observes as the pay page does. */
    public static class SubmitObserver {
        public volatile ASubmitOrderBean answer;

        @NotificationBinding.NotifyObserver(target = SOrderClient.class)
        public void aSubmitOrderRsp(ASubmitOrderBean bean) {
            answer = bean;
        }
    }

    private final SubmitObserver observer = new SubmitObserver();

    @Before
    public void addObserver() {
        NotificationCenter.INSTANCE.addObserver(observer);
    }

    @After
    public void removeObserver() {
        NotificationCenter.INSTANCE.removeObserver(observer);
    }

    @Test
    public void submittedOrderIsAnswered() throws Exception {
        SpeedOrderApi.getInstance().submitOrder("{\"gameId\":7,\"round\":2}");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return observer.answer != null;
            }
        }, 5000));
        assertEquals(0, observer.answer.result);
    }
}
