// Stand-in for the maker's session SDK (com.bratevik.outlet): service (svc) events. They reach
// com.bratevik.svc.SvcEventHandler as bytes with the SDK's raw event code and are unmarshalled
// there; eventType() is the id the app's handlers are annotated with.
package com.bratevik.outlet;

public class SvcEvent {

    /** JSON protocol data of service mSvcType. */
    public static class ETSvcData extends ProtoEvent {
        public int mSvcType;
        public byte[] mData;

        @Override
        public int eventType() {
            return 1;
        }
    }

    public static class ETSvcSubscribeRes extends ProtoEvent {
        public int[] mSuccessTypes = new int[0];
        public int[] mFailSvcTypes = new int[0];

        @Override
        public int eventType() {
            return 2;
        }
    }

    /** state is an IEntClient.SvcConnectState ordinal: 2 ready, 4 lost. */
    public static class ETSvcChannelState extends ProtoEvent {
        public int state;

        @Override
        public int eventType() {
            return 3;
        }
    }

    public static class ETSvcOperateRes extends ProtoEvent {
        @Override
        public int eventType() {
            return 4;
        }
    }

    public static class ETSvcBulliteServiceRes extends ProtoEvent {
        @Override
        public int eventType() {
            return 5;
        }
    }

    public static class ETSvcBulliteUpdateBrocast extends ProtoEvent {
        @Override
        public int eventType() {
            return 6;
        }
    }

    public static class ETSvcBroadcastTextByServiceRes extends ProtoEvent {
        @Override
        public int eventType() {
            return 7;
        }
    }

    public static class ETSvcChannelBroadcastText extends ProtoEvent {
        @Override
        public int eventType() {
            return 8;
        }
    }
}
