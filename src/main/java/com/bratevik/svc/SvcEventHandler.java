/*
 * Routes incoming service events, each an integer code with a raw byte payload, to one handler per
 * code. Each handler unmarshalls the bytes into the matching SvcEvent packet type and passes it to
 * the owning SvcImpl through sendEvent. Channel-state events, and service data of one service
 * type, also pass the unchanged bytes to the media component obtained from IProtoMgr. Codes
 * without a case, such as 3, are ignored.
 */
package com.bratevik.svc;

import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SvcEvent;

public class SvcEventHandler {

    /**
     * Set only by the constructor; every handler calls sendEvent on it, so it must be non-null
     * before onEvent runs.
     */
    SvcImpl mSvc = null;

    SvcEventHandler(SvcImpl mSvc) {
        this.mSvc = mSvc;
    }

    void onEvent(int event, byte[] data) {

        switch (event) {

            case 2:
                onSubscribeRes(data);
                break;

            case 4:
                // Both media-bound handlers receive 4 as their from argument; here it equals the
                // event code, while for code 1 below from is 4 and event is 1.
                onChannelState(4, event, data);
                break;

            case 1:
                onSvcData(4, event, data);
                break;

            case 5:
                onOperateRes(data);
                break;

            case 6:
                onBulliteServiceRes(data);
                break;

            case 7:
                onBulliteUpdateBrocast(data);
                break;

            case 8:
                onBroadcastTextByServiceRes(data);
                break;

            case 9:
                onBroadcastTextByServiceBroadcast(data);
                break;

            default:

                break;
        }
    }

    /**
     * SvcImpl receives the parsed packet for every service type; media gets the raw bytes only for
     * the type checked below.
     */
    void onSvcData(int from, int event, byte[] data) {

        SvcEvent.ETSvcData pkt = new SvcEvent.ETSvcData();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);

        // service type 60101 also carries media data
        if (pkt.mSvcType == 60101) {

            // notify media data
            IProtoMgr.instance().getMedia().onSignal2MediaEvent(from, event, data);

        }

    }

    /**
     * Unlike onSvcData, this forwards the raw bytes to media for every channel-state event, after
     * SvcImpl has received the parsed packet.
     */
    void onChannelState(int from, int event, byte[] data) {

        SvcEvent.ETSvcChannelState pkt = new SvcEvent.ETSvcChannelState();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);

        // notify media channel state
        IProtoMgr.instance().getMedia().onSignal2MediaEvent(from, event, data);

    }

    void onSubscribeRes(byte[] data) {

        SvcEvent.ETSvcSubscribeRes pkt = new SvcEvent.ETSvcSubscribeRes();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);

    }

    void onOperateRes(byte[] data) {

        SvcEvent.ETSvcOperateRes pkt = new SvcEvent.ETSvcOperateRes();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);
    }

    void onBulliteServiceRes(byte[] data) {

        SvcEvent.ETSvcBulliteServiceRes pkt = new SvcEvent.ETSvcBulliteServiceRes();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);
    }

    void onBulliteUpdateBrocast(byte[] data) {

        SvcEvent.ETSvcBulliteUpdateBrocast pkt = new SvcEvent.ETSvcBulliteUpdateBrocast();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);

    }

    void onBroadcastTextByServiceRes(byte[] data) {

        SvcEvent.ETSvcBroadcastTextByServiceRes pkt = new SvcEvent.ETSvcBroadcastTextByServiceRes();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);

    }

    /**
     * Code 9 is parsed as ETSvcChannelBroadcastText, a packet type whose name differs from this
     * handler's name.
     */
    void onBroadcastTextByServiceBroadcast(byte[] data) {

        SvcEvent.ETSvcChannelBroadcastText pkt = new SvcEvent.ETSvcChannelBroadcastText();
        pkt.unmarshall(data);

        mSvc.sendEvent(pkt);

    }
}
