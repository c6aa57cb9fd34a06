/*
 * Bridges the service channel and the game-voice protocol classes. The main-looper handler takes
 * data events of the SvcUtils service type and posts each to UiHandler as an UnpackSvcData task.
 * That task decodes the JSON envelope, looks up the uri in GmProtosMapper, parses the message into
 * the mapped class and notifies IGmProtoClient listeners. Channel-state events update
 * mSvcConnectState and are forwarded to IEntClient listeners. send goes the other way, turning a
 * protocol into JSON on the same service type.
 */
package com.garvato.core.ent.gamevoice;

import android.os.Looper;
import android.os.SystemClock;

import com.yy.mobile.SvcEventHandler;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IGmProtocol;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.utils.IHandlerCore;
import com.garvato.core.utils.SvcUtils;
import com.bratevik.outlet.SvcEvent;

import java.util.Map;

public class GmSvcCore extends AbstractBaseCore implements IGmSvcCore {
    private static final String TAG = GmSvcCore.class.getSimpleName();
    /**
     * Holds the unknown-error state until the first channel-state event arrives.
     */
    protected IEntClient.SvcConnectState mSvcConnectState = IEntClient.SvcConnectState.STATE_UNKNOW_ERROR;
    /**
     * 服务事件监听
     */
    SvcEventHandler handler = new SvcEventHandler(Looper.getMainLooper()) {

        @SvcEventHandler.Event(type = 1)
        public void onSvcData(SvcEvent.ETSvcData evt) {

            if (evt == null) {
                Logger2.warn(TAG, "OnSvcData is null!");
                return;
            }

            Logger2.debug(TAG, "onSvcData = " + evt.mSvcType);

            // Events of other service types are ignored; only the type that send uses is unpacked.
            if (evt.mSvcType == SvcUtils.mSvcType) {
                // Parsing is deferred to a UiHandler task with zero delay instead of running
                // inside the event callback.
                UiHandler.getInstance().execute(new UnpackSvcData(GmSvcCore.this, evt), 0);
            }
        }

        /**
         * 订阅消息回复，返回成功或者失败的业务类型
         * @param evt
         */
        @SvcEventHandler.Event(type = 2)
        public void onSubscribeRes(SvcEvent.ETSvcSubscribeRes evt) {
            Logger2.debug(TAG, "V2 SvcEvent.ETSvcSubscribeRes succ " + evt.mSuccessTypes + " fail " + evt.mFailSvcTypes);
        }

        @SvcEventHandler.Event(type = 3)
        public void onChannelState(SvcEvent.ETSvcChannelState evt) {
            Logger2.debug(TAG, "SvcEvent.ETSvcChannelState=" + evt.state);
            // Stored before notifying, so listeners that call getSvcConnectState see the new
            // value.
            mSvcConnectState = IEntClient.SvcConnectState.toSvcConnectState(evt.state);
            // onChannelState返回的是SvcChannelState类型，可以通过SvcConnectState.toSvcConnectState进行类型转换。
            CoreManager.notifyClients(IEntClient.class, "onSvcConnectChanged", mSvcConnectState);
        }


    };

    public GmSvcCore() {
        // Without this the handler above never receives the service events.
        sdkHandlerManager.addHandler(handler);
    }

    /**
     * 发消息
     * @param gmProtocol
     * @return
     */
    @Override
    public String send(IGmProtocol gmProtocol) {
        // The returned key is the uri followed by uptime in milliseconds, e.g. uri "a/b" at uptime
        // 12345 gives "a/b12345"; it is null when serialization or sending throws.
        String statKey = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(gmProtocol.getUri()).append(String.valueOf(SystemClock.uptimeMillis()));
            statKey = sb.toString();
            String json = JsonParser.toJson(gmProtocol);
            Logger2.info(TAG, "send json:%s", gmProtocol.getUri());
            SvcUtils.sendData(json.getBytes(), SvcUtils.mSvcType, 0);
        } catch (Throwable e) {
            Logger2.exception(this, "Send ent protocol error", e);
            statKey = null;
        }
        return statKey;
    }

    @Override
    public void cancel(String statKey) {

    }

    @Override
    public void release() {

    }

    /**
     * True for any service setting other than Product; it only gates the verbose uri log in
     * UnpackSvcData.
     */
    private boolean isDebugSvc() {
        return Env.instance().getSvcSetting() != Env.SvcSetting.Product;
    }

    @Override
    public IEntClient.SvcConnectState getSvcConnectState() {
        return mSvcConnectState;
    }

    static class UnpackSvcData implements Runnable {

        private GmSvcCore mGmSvcCore;
        private SvcEvent.ETSvcData mEvt;

        public UnpackSvcData(GmSvcCore gmSvcCore, SvcEvent.ETSvcData evt) {
            mGmSvcCore = gmSvcCore;
            mEvt = evt;
        }

        @Override
        public void run() {
            try {

                String msg = new String(mEvt.mData, "UTF-8");
                Logger2.debug(TAG, "evc data:%s", msg);
                // Flat map used only to read the envelope fields before the concrete class is
                // known. Values stay Objects: data is a JSON object, which a String value can't hold.
                Map<String, Object> map = JsonParser.parseJsonMap(msg, String.class, Object.class);

                String uri = (String) map.get("uri");
                String context = (String) map.get("context");
                String rescode = (String) map.get("rescode");
                String errMsg = (String) map.get("msg");
                // A missing rescode (null) or any value other than "0" notifies IGameVoiceClient
                // of the error. Processing still continues, so the message is mapped and delivered
                // below.
                if (!"0".equals(rescode)) {
                    Logger2.warn(TAG, "gmSvcCore receive rescode != 0 msg:%s", errMsg);
                    CoreManager.notifyClients(IGameVoiceClient.class, "onGmSvcCoreParseError", context, uri, errMsg);
                }

                if (mGmSvcCore.isDebugSvc()) {
                    Logger2.verbose(TAG, "OnSvcData receive uri:%s", uri);
                }

                // An unregistered uri is logged and the message is dropped, with no listener
                // notified.
                Class<?> clazz = GmProtosMapper.getInstance().get(uri);
                if (clazz == null) {
                    Logger2.error(TAG, "OnSvcData ProtosMapper can't find uri:%s", uri);
                } else {
                    // The whole message, envelope included, is parsed into the registered class,
                    // so that class's fields must match the JSON keys.
                    IGmProtocol protocol = (IGmProtocol) JsonParser.parseJsonObject(msg, clazz);
                    CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGmProtoClient.class, "onReceive", protocol);
                    // Every listener gets the one-argument onReceive; the two-argument one is also
                    // sent only when the envelope carries a context.
                    if (context != null) {
                        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGmProtoClient.class, "onReceive", protocol, context);
                    }

                }
            } catch (Throwable e) {
                // Any failure in decoding, casting envelope values or parsing only logs here, and
                // each message runs in its own task.
                Logger2.exception(TAG, "onSvcData error", e);
            }
        }
    }

}
