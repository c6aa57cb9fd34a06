/*
 * Runs a reception order request end to end against the initialised cores. CoreTestBase sets them
 * up, and the listener is added before each test and removed after it. The test then sends the
 * request and waits until the order result event arrives. It checks both the raw answer's uri and
 * the reported result.
 */
package com.garvato.core.ent.peiwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreTestBase;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.UriConstants;
import com.garvato.core.gamevoice.IGameVoiceClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

public class PwOrderRequestTest extends CoreTestBase {

    /** Listens as the order screens do, and to the raw answers. */
    public static class OrderListener {
        /**
         * Volatile, so values written by the event callbacks are visible to the test thread that
         * polls them.
         */
        public volatile Long answerUri;
        public volatile Integer receptionOrderResult;

        /**
         * Records the uri of every raw answer, so answerUri holds the last one received.
         */
        @CoreEvent(coreClientClass = IPwProtoClient.class)
        public void onReceive(String data, long uri, long seq, int result, String reason) {
            answerUri = uri;
        }

        @CoreEvent(coreClientClass = IGameVoiceClient.class)
        public void createRectionOrder(int result) {
            receptionOrderResult = result;
        }
    }

    private final OrderListener listener = new OrderListener();

    @Before
    public void addListener() {
        // Removing the client after each test keeps the listener from receiving events of later
        // tests.
        CoreManager.addClient(listener);
    }

    @After
    public void removeListener() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void receptionOrderAnswerReachesTheClient() throws Exception {
        CoreManager.getCore(IPwServiceClient.class).createReceptionOrderReq(1L);
        // The result of waitFor is not asserted here; the assertNotNull checks below catch a wait
        // that ran out.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.receptionOrderResult != null;
            }
        }, 5000);
        assertNotNull(listener.answerUri);
        // The raw answer has to carry the reception order response uri, and the order result has
        // to be 0.
        assertEquals(UriConstants.CREATE_RECEPTION_ORDER_RESP, (long) listener.answerUri);
        assertNotNull(listener.receptionOrderResult);
        assertEquals(0, (int) listener.receptionOrderResult);
    }
}
