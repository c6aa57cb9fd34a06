/*
 * Connects the JSON protocol to the SDK transport in both directions. send writes request JSON as
 * bytes on the service type in SvcUtils.mSvcType. A main-thread MainHandler, registered in the
 * constructor, receives SDK events. Data events for that service type are parsed on a TaskExecutor
 * thread and forwarded to IPwProtoClient listeners on the main thread. Channel-state events update
 * mSvcConnectState and notify IEntClient listeners, and release unregisters the handler.
 */
package com.garvato.core.ent.peiwan.function;

import android.os.Looper;

import com.yy.mobile.MainHandler;
import com.yy.mobile.util.async.TaskExecutor;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.utils.IHandlerCore;
import com.garvato.core.utils.SvcUtils;
import com.bratevik.outlet.SvcEvent;

import org.json.JSONObject;

/**
 * 业务层 和 网络连接层 交互的类，封装底层的细节
 */
public class PwSvcCore extends PwAbstractBaseCore implements IPwSvcCore{
    public static final String TAG = PwSvcCore.class.getSimpleName();
    /**
     * This holds STATE_UNKNOW_ERROR until the first channel-state event arrives.
     */
    public IEntClient.SvcConnectState mSvcConnectState = IEntClient.SvcConnectState.STATE_UNKNOW_ERROR;

    /**
     * 发送rpc协议
     *
     * @param requestJson
     */
    @Override
    public String send(String requestJson) {
        try {
            Logger.debug(TAG, "pw PwSvcCore  sendJson=:%s", requestJson);
            // getBytes uses the platform default charset, while replies are decoded as UTF-8. Any
            // exception, including one from a null requestJson, is logged and swallowed. The input
            // string is returned either way, so the return value does not signal success.
            SvcUtils.sendData(requestJson.getBytes(), SvcUtils.mSvcType, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, "Send ent protocol error", e, new Object[0]);
        }
        return requestJson;
    }

    /**
     * 取消发送请求，停止发送数据
     *
     * @param seq
     */
    @Override
    public void cancel(long seq) {

    }

    @Override
    public IEntClient.SvcConnectState getSvcConnectState() {
        return mSvcConnectState;
    }

    static class UnpackSvcData implements Runnable {

        private SvcEvent.ETSvcData mEvt;

        public UnpackSvcData(SvcEvent.ETSvcData evt) {
            mEvt = evt;
        }

        @Override
        public void run() {
            try {
                String data = new String(mEvt.mData, "UTF-8");
                Logger.debug(TAG, "evc data:%s", data);
                JSONObject jsonObject = new JSONObject(data);
                // getLong, getInt and getString throw if a key is missing. In that case, a reply
                // lacking uri, seq, result or reason is only logged, and no listener is notified.
                long uri = jsonObject.getLong("uri");
                long seq= jsonObject.getLong("seq");
                int result= jsonObject.getInt("result");
                String reason= jsonObject.getString("reason");
                CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IPwProtoClient.class, "onReceive", data,uri,seq,result,reason);
            } catch (Throwable e) {
                Logger.error(TAG, "onSvcData error", e, new Object[0]);
            }
        }
    }

    public PwSvcCore() {
        // mHandler is initialized before this constructor body runs, even though it is declared
        // below, so a non-null handler is registered.
        sdkHandlerManager.addHandler(mHandler);
    }

    public MainHandler mHandler = new MainHandler(Looper.getMainLooper()) {
        /**
         * SDK提供的 MainHandler 支持方法参数的回调
         *
         * @param evtData
         */
        @Handles(what = 1)
        public void onSvcData(SvcEvent.ETSvcData evtData) {
            // Events for other service types are ignored. Parsing is moved off the main thread,
            // and notification returns to it.
            if (evtData != null && evtData.mSvcType == SvcUtils.mSvcType) {
                // 在后台线程解析收到的数据
                TaskExecutor.getInstance().execute(new UnpackSvcData(evtData));
            }
        }

        /**
         * SDK提供的 MainHandler 支持方法参数的回调
         *
         * @param evtData
         */
        @Handles(what = 2)
        public void onSubscribeRes(SvcEvent.ETSvcSubscribeRes evtData) {
        }

        @Handles(what = 3)
        public void onChannelState(SvcEvent.ETSvcChannelState evtData) {
            if (evtData != null) {
                // The state is stored before listeners are notified, so getSvcConnectState already
                // returns the new value when they run.
                mSvcConnectState = IEntClient.SvcConnectState.toSvcConnectState(evtData.state);
                CoreManager.notifyClients(IEntClient.class, "onSvcConnectChanged", mSvcConnectState);
                Logger.info(TAG,"onChannelState="+evtData.state);
            }
        }
    };

    @Override
    public void release() {
        sdkHandlerManager.removeHandler(mHandler);
    }
}
