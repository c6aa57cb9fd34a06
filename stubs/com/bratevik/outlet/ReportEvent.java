// Stand-in for the maker's session SDK (com.bratevik.outlet): report events.
package com.bratevik.outlet;

public class ReportEvent {

    /** A request the server left unanswered; context is the request's context. */
    public static class ETReportTimeout extends ProtoEvent {
        public String context;

        @Override
        public int eventType() {
            return 30004;
        }
    }
}
