/*
 * Sends typed protocols over the service channel and matches replies back to their requests. Each
 * send wraps the protocol into a MobPacket whose app-data string is the request key. It stores an
 * EntContext under that key in mProtocolMap and posts the same context as a delayed message on a
 * main-looper handler. A reply arriving through the SvcHandler is decoded through ProtosMapper,
 * clears the pending entry and delayed message, and goes to clients or the JSONP core. If the
 * delay fires first, the retry policy chooses between a re-send under a fresh key and an onError
 * to clients.
 */
package com.garvato.core.ent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.SvcHandler;
import com.yy.mobile.util.BaseHandler;
import com.yy.mobile.util.MapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.jsonp.EntJSONPManager;
import com.garvato.core.jsonp.IEntJSONPCore;
import com.garvato.core.jsonp.ISupportJSONPProtocol;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.garvato.core.utils.IHandlerCore;
import com.garvato.core.utils.SvcUtils;
import com.bratevik.outlet.SvcEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntCoreImpl extends AbstractBaseCore implements IEntCore {
    /**
     * Set when the channel state is 4 and consumed by the next state 2, so only a ready state that
     * follows it logs the channel being restored.
     */
    protected boolean isReConnect = false;
    /**
     * Pending requests keyed by app data; an entry lives from send until the reply, the timeout or
     * cancel removes it.
     */
    protected Map<String, EntContext> mProtocolMap = new ConcurrentHashMap<>();
    /**
     * Extend headers of pending requests keyed by app data, kept only when non-empty, so a
     * timed-out request can be re-sent with the same headers.
     */
    private final Map<String, Map<Uint16, String>> mExtendMap = new ConcurrentHashMap<>();
    /**
     * Stays the unknown-error state until the first channel-state event arrives.
     */
    protected IEntClient.SvcConnectState mSvcConnectState = IEntClient.SvcConnectState.STATE_UNKNOW_ERROR;
    /**
     * Runs on the main looper when a request's timeout elapses; msg.obj is the EntContext posted
     * by saveToTimeoutHandler.
     */
    private Handler mProtocolTimeoutHandler = new BaseHandler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                EntContext entContext = (EntContext) msg.obj;
                PMobcli.MobPacket mobPacket = entContext.getMobPacket();
                EntRetryPolicy entRetryPolicy = entContext.getEntRetryPolicy();
                IEntProtocol entProtocol = entContext.getEntProtocol();
                // Removing the entry claims the request, so a null result means a reply or cancel
                // already took it. Both maps are cleared before any retry because a re-send
                // registers a new key.
                EntContext tempPipelineContext = EntCoreImpl.this.mProtocolMap.remove(mobPacket.head.getAppData());
                Map<Uint16, String> extend = EntCoreImpl.this.mExtendMap.remove(mobPacket.head.getAppData());
                if (tempPipelineContext == null) {
                    Logger.info(this, "Can't find EntContext, maybe receive data before.");
                    return;
                }
                EntTimeoutError timeoutError = new EntTimeoutError();
                // Read before retry() grows the timeout, so the log reports the wait that just
                // expired.
                int currentTimeout = entRetryPolicy.getCurrentTimeout();
                try {
                    // With the default policy (5000 ms, 1 retry, 0.5 backoff), the first timeout
                    // makes the count 1 and the timeout 7500, and the request is re-sent under a
                    // new key. The second makes the count 2, so retry throws and clients get
                    // onError.
                    EntCoreImpl.this.attemptRetryOnException(entRetryPolicy, timeoutError);
                    // The same policy object is reused, so its grown timeout and count carry into
                    // the next delayed message.
                    EntCoreImpl.this.send(entProtocol, entRetryPolicy, extend);
                } catch (EntError e) {
                    Logger.info(this, "Ent protocol recv " + currentTimeout + "ms timeout, context:" + mobPacket.head.getAppData() + ",entProtocol: " + entProtocol);
                    CoreManager.notifyClients(IEntClient.class, "onError", entProtocol, timeoutError);
                }
            } catch (Exception e) {
                Logger.error(this, "Handler timeout msg error.", e, new Object[0]);
            }
        }
    };

    /**
     * Registers the SvcHandler so that service events reach onSvcData, onSubscribeRes and
     * onChannelState.
     */
    public EntCoreImpl() {
        SdkAdapter.getSdkHandlerManager().addHandler(this.handler);
    }

    /**
     * Dispatches service events by message id on the main looper: 1 carries data, 2 carries
     * subscription results and 3 carries channel-state changes.
     */
    SvcHandler handler = new SvcHandler(Looper.getMainLooper()) {
        @SvcHandler.Msg(what = 1)
        public void onSvcData(SvcEvent.ETSvcData data) {
            // Only data of this core's service type (SvcUtils.mSvcType) is decoded; data of other
            // types is ignored.
            if (data == null) {
                Logger.critical(this, "OnSvcData is null!");
            } else if (data.mSvcType == SvcUtils.mSvcType) {
                // Decodes the packet and hands it to the clients (or the JSONP core).
                new UnpackSvcData(EntCoreImpl.this, data).run();
            }
        }

        @SvcHandler.Msg(what = 2)
        public void onSubscribeRes(SvcEvent.ETSvcSubscribeRes res) {
            Logger.verbose(this, "SvcEvent.ETSvcSubscribeRes succ " + res.mSuccessTypes + " fail " + res.mFailSvcTypes);
        }

        @SvcHandler.Msg(what = 3)
        public void onChannelState(SvcEvent.ETSvcChannelState state) {
            Logger.verbose(this, "SvcEvent.ETSvcChannelState=" + state.state);
            // Raw states outside 0..4 become STATE_UNKNOW_ERROR, and clients are notified on every
            // event even when the state has not changed.
            EntCoreImpl.this.mSvcConnectState = IEntClient.SvcConnectState.toSvcConnectState(state.state);
            CoreManager.notifyClients(IEntClient.class, "onSvcConnectChange", EntCoreImpl.this.mSvcConnectState);
            // State 4 marks a reconnect. The next state 2 (STATE_READY in toSvcConnectState)
            // consumes the flag and, when in a channel and not switching sub-channel, logs the
            // channel being restored.
            if (state.state == 4 || state.state == 4) {
                EntCoreImpl.this.isReConnect = true;
            } else if (state.state != 2) {
            } else {
                if (EntCoreImpl.this.isReConnect) {
                    EntCoreImpl.this.isReConnect = false;
                    if (CoreManager.getGameVoiceCore().getChannelState() == ChannelState.In_Channel && !CoreManager.getGameVoiceCore().isChangSubChanneling()) {
                        long topSid = CoreManager.getGameVoiceCore().getCurrentChannelInfo().topSid;
                        long subSid = CoreManager.getGameVoiceCore().getCurrentChannelInfo().subSid;
                        Logger.verbose(this, "SvcEvent.ETSvcChannelState=" + state.state + " restore channel topSid = " + topSid + " subSid = " + subSid);
                    }
                }
            }
        }
    };

    /**
     * Removing callbacks by token deletes the delayed message whose obj is that context, then both
     * map entries are dropped. Null or empty keys are ignored.
     */
    private void removeTimeoutMessage(String appData) {
        if (appData != null && appData.length() > 0) {
            EntContext context = this.mProtocolMap.get(appData);
            if (context != null) {
                this.mProtocolTimeoutHandler.removeCallbacksAndMessages(context);
            }
            this.mProtocolMap.remove(appData);
            this.mExtendMap.remove(appData);
        }
    }

    /**
     * Sends with no retries and no extend headers, returning the app-data key, or null if sending
     * throws.
     */
    @Override
    public String send(IEntProtocol entProtocol) {
        return send(entProtocol, new EntNoRetryPolicy(), null);
    }

    /**
     * Keeps the given policy but sends no extend headers.
     */
    @Override
    public String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy) {
        return send(entProtocol, entRetryPolicy, null);
    }

    /**
     * Addresses the data by top sid (0 without channel info) and the packet head by sub sid.
     * Returns the app-data key, which cancel accepts, or null if any step throws.
     */
    @Override
    public String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy, Map<Uint16, String> extend) {
        String appdata = null;
        try {
            long topSid = 0;
            if (CoreManager.getGameVoiceCore().getCurrentChannelInfo().topSid != 0) {
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                if (channelInfo != null) {
                    topSid = channelInfo.topSid;
                }
                ProtocolBuffer pb = new ProtocolBuffer();
                appdata = warpMobPacket(entProtocol, pb, extend, channelInfo, false, entRetryPolicy);
                SvcUtils.sendData(pb.toBytes(), SvcUtils.mSvcType, (int) topSid);
            } else {
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                if (channelInfo != null) {
                    topSid = channelInfo.topSid;
                }
                ProtocolBuffer pb = new ProtocolBuffer();
                appdata = warpMobPacket(entProtocol, pb, extend, channelInfo, false, entRetryPolicy);
                SvcUtils.sendData(pb.toBytes(), SvcUtils.mSvcType, (int) topSid);
            }
        } catch (Throwable e) {
            Logger.error(this, "Send ent protocol error", e, new Object[0]);
            return null;
        }
        return appdata;
    }

    @Override
    public IEntClient.SvcConnectState getSvcConnectState() {
        return this.mSvcConnectState;
    }

    /**
     * Fills the head (types, sub sid, platform, device id, app data, version) and the serialized
     * body into pb. It registers the timeout and returns the head's app data as the request key.
     */
    private String warpMobPacket(IEntProtocol entProtocol, ProtocolBuffer pb, Map<Uint16, String> map, ChannelInfo channelInfo, boolean test_env, EntRetryPolicy entRetryPolicy) {
        long subSid = 0;
        if (channelInfo != null) {
            subSid = channelInfo.subSid;
        }
        PMobcli.MobPacket p = new PMobcli.MobPacket();
        p.head.maxType = new Uint16(entProtocol.getMaxType().intValue());
        p.head.minType = new Uint16(entProtocol.getMinType().intValue());
        p.head.setSubCid(subSid);
        p.head.setPlatformAndroid();
        p.head.setDevicesId();
        // The app data is set from the policy's timeoutReceive() flag; the value read back through
        // getAppData() keys both maps.
        p.head.setAppData(entRetryPolicy.timeoutReceive());
        p.head.setVersion();
        // Extend headers are copied into the head and kept under the key only when non-empty, so a
        // re-send after a timeout carries them again.
        if (!MapUtils.isEmpty(map)) {
            p.head.extend.putAll(map);
            this.mExtendMap.put(p.head.getAppData(), map);
        }
        if (test_env) {
            p.head.setTestEnvNameGroup("mobEchoApp", 1);
        }
        ProtocolBuffer content = new ProtocolBuffer();
        // The protocol writes its own fields into content, which becomes the packet body; head and
        // body are then serialized together into pb.
        entProtocol.toString(content);
        p.data = content.toBytes();
        p.toString(pb);
        // Registration happens here, before the caller runs sendData.
        saveToTimeoutHandler(entProtocol, entRetryPolicy, p);
        if (isDebugSvc()) {
            Logger.info(this, "Send entProtocol max=%d,min=%d,appData=%s", Long.valueOf(entProtocol.getMaxType().longValue()), Long.valueOf(entProtocol.getMinType().longValue()), p.head.getAppData());
        }
        return p.head.getAppData();
    }

    /**
     * Falls back to a DefaultEntRetryPolicy when none is given, posts the context to fire after
     * the policy's current timeout and records it under the app-data key. The context doubles as
     * the message token that removeTimeoutMessage uses.
     */
    private void saveToTimeoutHandler(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy, PMobcli.MobPacket p) {
        EntRetryPolicy useRetryPolicy;
        if (entRetryPolicy != null) {
            useRetryPolicy = entRetryPolicy;
        } else {
            useRetryPolicy = new DefaultEntRetryPolicy();
        }
        Message msg = Message.obtain();
        EntContext context = new EntContext(p, useRetryPolicy, entProtocol);
        msg.obj = context;
        this.mProtocolTimeoutHandler.sendMessageDelayed(msg, useRetryPolicy.getCurrentTimeout());
        this.mProtocolMap.put(p.head.getAppData(), context);
    }

    /**
     * The policy counts the attempt and grows its timeout; if retry throws, the log line is
     * skipped and the error reaches the timeout handler's catch.
     */
    protected void attemptRetryOnException(EntRetryPolicy entRetryPolicy, EntError e) throws EntError {
        entRetryPolicy.retry(e);
        Logger.debug(this, "Retry timeout " + entRetryPolicy.getCurrentTimeout());
    }

    /**
     * Decodes one incoming service packet on the calling thread, because onSvcData calls run
     * directly.
     */
    static class UnpackSvcData implements Runnable {
        private EntCoreImpl mEntCoreImpl;
        private SvcEvent.ETSvcData mEvt;

        public UnpackSvcData(EntCoreImpl entCoreImpl, SvcEvent.ETSvcData evt) {
            this.mEntCoreImpl = entCoreImpl;
            this.mEvt = evt;
        }

        public void run() {
            try {
                PMobcli.MobPacket p = new PMobcli.MobPacket();
                p.unString(new ProtocolBuffer(this.mEvt.mData));
                ProtocolBuffer content = new ProtocolBuffer(p.data);
                EntContext context = null;
                int maxType = p.head.maxType.intValue();
                int minType = p.head.minType.intValue();
                String appdata = p.head.getAppData();
                // A reply whose key has no pending entry was already timed out or cancelled, so it
                // is dropped unless the head reports isReceiveTimeout(). Replies without app data
                // skip this check.
                if (appdata != null) {
                    context = this.mEntCoreImpl.getProtocolMap().get(appdata);
                    if (context == null && !p.head.isReceiveTimeout()) {
                        Logger.debug(this, "Drop timeout message max=%d,min=%d,appdata=%s", Integer.valueOf(maxType), Integer.valueOf(minType), appdata);
                        return;
                    }
                }
                if (this.mEntCoreImpl.isDebugSvc()) {
                    Logger.debug(this, "OnSvcData receive max=%d,min=%d,appdata=%s", Integer.valueOf(maxType), Integer.valueOf(minType), appdata);
                }
                // The head's (max, min) pair picks the protocol class; an unregistered pair is
                // logged and dropped, and its pending entry is left to time out.
                Class<?> clazz = ProtosMapper.get(maxType, minType);
                if (clazz == null) {
                    Logger.warn(this, "OnSvcData ProtosMapper can't not find max %d min %d", Integer.valueOf(maxType), Integer.valueOf(minType));
                    return;
                }
                // Needs an accessible no-arg constructor; a failure here or in unString is caught
                // below and logged.
                IEntProtocol protocol = (IEntProtocol) clazz.newInstance();
                protocol.unString(content);
                // Clearing the pending entry only after a successful decode stops the timeout from
                // firing for this request.
                this.mEntCoreImpl.removeTimeoutMessage(appdata);
                // Protocols the JSONP manager supports that also implement ISupportJSONPProtocol
                // go only to the JSONP core. All others are broadcast as onReceive, plus
                // onReceiveWithContext when a pending context was found.
                if (!EntJSONPManager.getInstance().isSupportJSONP(maxType, minType) || !(protocol instanceof ISupportJSONPProtocol)) {
                    CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IEntClient.class, "onReceive", protocol);
                    if (context != null) {
                        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IEntClient.class, "onReceiveWithContext", protocol, context);
                    }
                } else {
                    CoreManager.getCore(IEntJSONPCore.class).forwardJSONP((ISupportJSONPProtocol) protocol);
                }
            } catch (Throwable e) {
                Logger.error(this, "onSvcData error", e, new Object[0]);
            }
        }
    }

    /**
     * Sends on the JSONP path with no retries and no extend headers, returning nothing; errors are
     * logged.
     */
    public void sendJSONP(IEntProtocol copy) {
        try {
            ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
            long topSid = 0;
            if (channelInfo != null) {
                topSid = channelInfo.topSid;
            }
            SvcUtils.sendData(warpJSONPMobPacket(copy, channelInfo, new EntNoRetryPolicy()), SvcUtils.mSvcType, (int) topSid);
        } catch (Exception e) {
            Logger.error(this, "Send ent JSONP protocol error", e, new Object[0]);
        }
    }

    /**
     * Builds the packet the same way as warpMobPacket but without device id, extend headers or a
     * policy-derived app data. It returns the serialized bytes instead of the key.
     */
    private byte[] warpJSONPMobPacket(IEntProtocol entProtocol, ChannelInfo channelInfo, EntRetryPolicy entRetryPolicy) {
        long subSid = 0;
        if (channelInfo != null) {
            subSid = channelInfo.subSid;
        }
        PMobcli.MobPacket p = new PMobcli.MobPacket();
        p.head.maxType = new Uint16(entProtocol.getMaxType().intValue());
        p.head.minType = new Uint16(entProtocol.getMinType().intValue());
        p.head.setSubCid(subSid);
        p.head.setPlatformAndroid();
        p.head.setAppData();
        p.head.setVersion();
        ProtocolBuffer content = new ProtocolBuffer();
        entProtocol.toString(content);
        p.data = content.toBytes();
        ProtocolBuffer pb = new ProtocolBuffer();
        p.toString(pb);
        saveToTimeoutHandler(entProtocol, entRetryPolicy, p);
        if (isDebugSvc()) {
            Logger.info(this, "Send entProtocol max=%d,min=%d,appData=%s", Long.valueOf(entProtocol.getMaxType().longValue()), Long.valueOf(entProtocol.getMinType().longValue()), p.head.getAppData());
        }
        return pb.toBytes();
    }

    /**
     * The Dev service setting turns on per-packet send and receive logging.
     */
    public boolean isDebugSvc() {
        return Env.instance().getSvcSetting() == Env.SvcSetting.Dev;
    }

    /**
     * Package-private so UnpackSvcData can look up pending contexts.
     */
    Map<String, EntContext> getProtocolMap() {
        return this.mProtocolMap;
    }

    /**
     * The tag is the app-data string returned by send. Cancelling drops its pending entry and
     * timeout, so no onError follows, and a later reply is treated like one that timed out.
     */
    @Override
    public void cancel(String tag) {
        removeTimeoutMessage(tag);
    }
}
