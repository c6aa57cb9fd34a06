/*
 * Picks a service type number for the configured environment and sends subscribe, cancel-subscribe
 * and data requests through the protocol manager's service channel. initSvc stores the chosen type
 * in the static mSvcType and subscribes to it. The other methods take all their values as
 * arguments. Every method catches any Exception and only logs it, so a caller gets no sign that a
 * request failed.
 */
package com.garvato.core.utils;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SvcRequest;

public class SvcUtils {

    public static final int SVC_APPID_PRODUCT = 10526;

    public static final int SVC_APPID_DEV = 60148;

    /**
     * Test and Dev use the same number, equal to SVC_APPID_DEV. Product equals SVC_APPID_PRODUCT.
     */
    public static final int SVC_TYPE_TEST = 60148;

    public static final int SVC_TYPE_DEV = 60148;

    public static final int SVC_TYPE_PRODUCT = 10526;

    /**
     * Public and static, starting at 0. In this code it is written only by initSvc.
     */
    public static int mSvcType;

    public static void initSvc(Env.SvcSetting setting) {
        // A setting that matches none of the three branches, including null, leaves mSvcType at
        // its previous value, and that value is still subscribed below.
        if (setting == Env.SvcSetting.Dev) {
            mSvcType = SVC_TYPE_DEV;
        } else if (setting == Env.SvcSetting.Product) {
            mSvcType = SVC_TYPE_PRODUCT;
        } else if (setting == Env.SvcSetting.Test) {
            mSvcType = SVC_TYPE_TEST;
        }

        subscribe(mSvcType);
    }

    public static void subscribe(final int... svcType) {
        try {
            // With no arguments, svcType[0] throws ArrayIndexOutOfBoundsException, which the catch
            // below logs, and nothing is sent. Only the first type is logged, but the whole array
            // goes into the request.
            Logger2.info("SvcUtils", "subscribe  args[0]" + svcType[0]);
            final SvcRequest.SvcSubscribeReq svcReq = new SvcRequest.SvcSubscribeReq(svcType);
            IProtoMgr.instance().getSvc().sendRequest(svcReq);

        } catch (Exception e) {
            Logger2.errorWithThrowable("SvcUtils", "Subscribe error", e, new Object[0]);
        }
    }

    public static void cancelSubscribe(final int... svcType) {
        try {
            Logger2.info("SvcUtils", "cancelSubscribe  args[0]" + svcType[0]);
            final SvcRequest.SvcCancelSubscribeReq svcReq = new SvcRequest.SvcCancelSubscribeReq(svcType);
            IProtoMgr.instance().getSvc().sendRequest(svcReq);
        } catch (Exception e) {
            Logger2.errorWithThrowable("SvcUtils", "CancelSubscribe error", e, new Object[0]);
        }
    }

    public static void sendData(final byte[] data, final int uri, final int extra) {
        try {
            // If the core returns null channel info, the field access throws and the catch logs
            // it, so no data request is sent.
            ChannelInfo currentChannelInfo = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
            long channelSid = currentChannelInfo.topSid;
            long asid = currentChannelInfo.subSid;
            final SvcRequest.SvcDataReq svcReq = new SvcRequest.SvcDataReq(uri, (int) channelSid, (int) asid, data);
            int requestId = IProtoMgr.instance().getSvc().sendRequest(svcReq);
            // new String(data) decodes with the platform default charset for the log only.
            // requestId is whatever sendRequest returned.
            Logger2.info("SvcUtils", "sendRequest result json:%s  code:%d", new String(data), requestId);
        } catch (Exception error) {
            Logger2.errorWithThrowable("SvcUtils", "SendData error", error, new Object[0]);

        }
    }
}
