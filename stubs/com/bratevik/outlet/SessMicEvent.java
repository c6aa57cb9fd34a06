// Stand-in for the maker's session SDK (com.bratevik.outlet): the mic queue event.
package com.bratevik.outlet;

import java.util.ArrayList;
import java.util.List;

public class SessMicEvent {

    public static class ETSessMic extends ProtoEvent {
        public long channel_id;
        /** Uids queued for the mic, first is speaking. */
        public List<Long> micList = new ArrayList<Long>();
        /** Uids linked on the mic together with the first. */
        public List<Long> mutiMicList = new ArrayList<Long>();

        @Override
        public int eventType() {
            return 20002;
        }
    }
}
