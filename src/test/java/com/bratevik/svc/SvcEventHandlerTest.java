/*
 * Checks, under Robolectric, that a data request sent on a subscribed service channel comes back
 * to the watchers as a decoded answer. The test registers a watcher that collects every event,
 * subscribes to service type 60148, and sends one JSON request on it. It then drains the main
 * looper and inspects what arrived.
 */
package com.bratevik.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bratevik.outlet.ISvc;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.ProtoEvent;
import com.bratevik.outlet.SvcEvent;
import com.bratevik.outlet.SvcRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SvcEventHandlerTest {

    @Test
    public void answerToSubscribedServiceReachesWatchersDecoded() throws Exception {
        final List<ProtoEvent> events = new ArrayList<ProtoEvent>();
        ISvc svc = IProtoMgr.instance().getSvc();
        svc.watch(new IWatcher() {
            @Override
            public void onEvent(ProtoEvent evt) {
                events.add(evt);
            }
        });
        svc.sendRequest(new SvcRequest.SvcSubscribeReq(new int[]{60148}));
        // The payload is UTF-8 JSON with uri 7, seq 3 and params as an embedded JSON string.
        svc.sendRequest(new SvcRequest.SvcDataReq(60148, 0, 0, "{\"uri\":7,\"seq\":3,\"params\":\"{}\"}".getBytes("UTF-8")));
        // Runs the tasks queued on the main looper, so events delivered through it are in the list
        // before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        SvcEvent.ETSvcData data = null;
        boolean ready = false;
        // Only the last data event and the last channel-state event count, because each match
        // overwrites the earlier one.
        for (ProtoEvent evt : events) {
            if (evt instanceof SvcEvent.ETSvcData) {
                data = (SvcEvent.ETSvcData) evt;
            } else if (evt instanceof SvcEvent.ETSvcChannelState) {
                ready = ((SvcEvent.ETSvcChannelState) evt).state == 2;
            }
        }
        assertTrue(ready);
        assertNotNull(data);
        assertEquals(60148, data.mSvcType);
        // The answer is expected to echo seq 3 and report result 0.
        JSONObject answer = new JSONObject(new String(data.mData, "UTF-8"));
        // answered under the response uri: the request uri plus 0x0100
        assertEquals(7 + 0x0100, answer.getLong("uri"));
        assertEquals(3, answer.getLong("seq"));
        assertEquals(0, answer.getInt("result"));
    }
}
