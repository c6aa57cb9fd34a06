/*
 * Adds channels to and removes them from the user's favorite list by sending ModSListReq requests
 * through the protocol session, and turns the replies into IGameVoiceClient notifications. The
 * constructor watches login events through sdkHandlerManager and registers a ChannelHandler whose
 * callbacks receive the add and remove replies. Silent collects tag the request with
 * SILENCE_CONTEXT so the add reply can be reported with isSilence true.
 */
package com.garvato.core.gamevoice;

import android.os.Looper;

import com.yy.mobile.MessageHandler;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.link.ChannelActionLinkHandler;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.LoginRequest;

public class ChannelOutlineCoreImp extends AbstractBaseCore implements IChannelOutlineCore {
    private final String SILENCE_CONTEXT = "SILENCE_CONTEXT";

    public ChannelOutlineCoreImp() {
        IProtoMgr.instance().getLogin().watch(sdkHandlerManager);
        // The handler is bound to the main looper, so its reply callbacks run on the main thread.
        receiveHandler = new ChannelHandler(Looper.getMainLooper());
        sdkHandlerManager.addHandler(receiveHandler);

        // 这里加频道action link的处理
        CoreManager.addClient(new ChannelActionLinkHandler());
    }

    /**
     * A null event reports failure with sid 0 and not silent; otherwise it reports success with
     * the event's sid, silent only when its ctx equals SILENCE_CONTEXT.
     */
    private void notifyFavorResult(LoginEvent.ETAddSListRes event) {
        if (event == null) {
            notifyClients(IGameVoiceClient.class, "onFavorChannel", false, 0L, false);
            return;
        }
        // context 中我们设置会表示静默收藏的标识 SILENCE_CONTEXT
        String ctx = event.getCtx();
        boolean isSilence = SILENCE_CONTEXT.equals(ctx);
        notifyClients(IGameVoiceClient.class, "onFavorChannel", true, event.sid, isSilence);
    }

    @Override
    public void collectChannel(long topSid) {
        // Zero is skipped; the sid is narrowed to int for the request.
        if (topSid != 0) {
            LoginRequest.ModSListReq req = new LoginRequest.ModSListReq((int) topSid, true);
            IProtoMgr.instance().getSess().sendRequest(req);
        }
    }

    @Override
    public void collectChannelSilence(long topSid) {
        if (topSid == 0) {
            return;
        }
        LoginRequest.ModSListReq req = new LoginRequest.ModSListReq((int) topSid, true);
        // 静默收藏用来设置一个标识
        req.setCtx(SILENCE_CONTEXT);
        IProtoMgr.instance().getSess().sendRequest(req);
    }

    @Override
    public void collectChannelsSilence(long[] sids) {
        if (null == sids || 0 == sids.length) {
            return;
        }

        // Each sid becomes its own silent request; zeros are dropped by collectChannelSilence.
        for (long sid : sids) {
            collectChannelSilence(sid);
        }
    }

    @Override
    public void cancelCollect(long topSid) {
        // Unlike the collect methods, this sends for any topSid, including 0.
        LoginRequest.ModSListReq req = new LoginRequest.ModSListReq((int) topSid, false);
        IProtoMgr.instance().getSess().sendRequest(req);
    }

    private MessageHandler receiveHandler;

    private class ChannelHandler extends MessageHandler {
        public ChannelHandler(Looper looper) {
            super(looper);
        }

        @Callback(msgId = 10017)
        public void onAddChannelSList(LoginEvent.ETAddSListRes event) {
            Logger2.debug("频道收藏", "收藏返回");
            notifyFavorResult(event);
        }

        @Callback(msgId = 10018)
        public void onRemoveChannelSList(LoginEvent.ETRemoveSListRes event) {
            Logger2.debug("频道收藏", "取消收藏返回");
            if (event == null) {
                // A null reply is reported as failure with sid 0.
                notifyClients(IGameVoiceClient.class, "onRevertFavorChannel", false, 0);
            } else {
                notifyClients(IGameVoiceClient.class, "onRevertFavorChannel", true, event.sid);
            }

        }
    }
}
