/*
 * Tracks the user's push status from server replies, and clears or trims the HTTP, image and media
 * caches. Push status requests go out through sendEntRequest. Replies come back through onReceive,
 * which sorts them by major and minor type and updates mPushStatus. Whenever the service
 * connection becomes ready for a logged-in user, a status query is sent automatically. Cache
 * clearing and shrinking chain their steps through listener callbacks rather than running them
 * back to back.
 */
package com.garvato.core.setting;

import com.yy.mobile.http.CacheRequest;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.MediaHelper;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.common.yyp.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

public class SettingCoreImpl extends AbstractBaseCore implements ISettingCore{

    /**
     * Stays -1 until a successful query response or any update response arrives; getPushStatus
     * returns it unchanged, so callers see -1 until then.
     */
    private long mPushStatus = -1;

    public SettingCoreImpl() {
        // Adds this instance as a CoreManager client and registers the push message classes, both
        // before any request can be sent from it.
        CoreManager.addClient(this);
        MobilePushProtocol.registerProtocols();
    }

    public void reqQueryPushStatus(long uid) {
        Logger2.info(this, "reqQueryPushStatus,uid=%d", uid);
        MobilePushProtocol.QueryPushStausReq req = new MobilePushProtocol.QueryPushStausReq();
        // The long uid is wrapped as an unsigned 32-bit value for the wire.
        req.uid = new Uint32(uid);
        sendEntRequest(req);
    }

    public void reqUpdatePushStatus(int status) {
        Logger2.info(this, "reqUpdatePushStatus,status=%d", status);
        MobilePushProtocol.UpdatePushStausReq req = new MobilePushProtocol.UpdatePushStausReq();
        req.status = new Uint32(status);
        sendEntRequest(req);
    }

    @Override
    public void cleanCache() {
        cleanHttp();
        cleanIm();
    }

    private void cleanHttp() {
        HttpClient.getInstance().clearCache(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                // Images are cleared only after the HTTP cache reports success; on an HTTP error,
                // neither the image clear nor onCleanCacheSuccess happens.
                cleanImages();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
            }
        });
    }

    private void cleanImages() {
        ImageLoader.getInstance().clearCache(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                notifyClients(ISettingClient.class, "onCleanCacheSuccess");
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(this, "Image Cache Clean error.");
            }
        });
    }

    private void cleanIm() {
        // Queues a CacheRequest for the media cache directory on ImageLoader; both callbacks are
        // empty, so its outcome is not reported.
        CacheRequest cacheRequest = new CacheRequest(MediaHelper.getInstance().getCachePath(), new ResponseListener() {
            @Override
            public void onResponse(Object response) {

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {

            }
        });

        ImageLoader.getInstance().addRequest(cacheRequest);
    }

    @Override
    public long getPushStatus() {
        Logger2.info(this, "mPushStatus=%d", mPushStatus);
        return mPushStatus;
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol body) {
        // Messages of other major types are ignored; within this one, the minor type decides which
        // response class the cast targets.
        if (body.getMaxType().equals(
                MobilePushProtocol.MsgMaxType.MSG_MAX_MOBILE_PUSH)) {
            if (body.getMinType().equals(
                    MobilePushProtocol.QueryPushStausRsp.sMinType)) {
                MobilePushProtocol.QueryPushStausRsp rsp = (MobilePushProtocol.QueryPushStausRsp)body;
                Logger2.info(this, "onQueryPushStatus,result=%d,uid=%d,status=%d",rsp.result.longValue(),rsp.uid.longValue(),rsp.status.longValue());
                // A nonzero result leaves the last known status in place.
                if (rsp.result.longValue() == 0) {
                    mPushStatus = rsp.status.longValue();
                }
            } else if (body.getMinType().equals(
                    MobilePushProtocol.UpdatePushStausRsp.sMinType)) {
                MobilePushProtocol.UpdatePushStausRsp rsp = (MobilePushProtocol.UpdatePushStausRsp)body;
                // Unlike the query path, clients are told of every update response, and the status
                // is stored whatever result says.
                notifyClients(ISettingClient.class,"onUpdatePushStatus",rsp.result.longValue(),rsp.uid.longValue(),rsp.status.longValue());
                mPushStatus = rsp.status.longValue();
            }
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState connState){
        if (connState == IEntClient.SvcConnectState.STATE_READY){
            // Queries only when logged in with a positive user id; for example, a ready connection
            // with user id 0 sends nothing.
            if(CoreManager.getAuthCore().isLogined()&&CoreManager.getAuthCore().getUserId()>0){
                CoreFactory.getCore(ISettingCore.class).reqQueryPushStatus(CoreManager.getAuthCore().getUserId());
            }
        }
    }

    @Override
    public void delayCacheShrink() {
        // Waits 30000 ms, or 30 s, on UiHandler, then shrinks the image cache and after it the
        // HTTP cache.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().shrinkCache(new ResponseListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        Logger2.debug(this, "Image Cache Shrink done.");
                        shrinkHttpCache();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.error(this, "Image Cache Shrink error.");
                        // The HTTP shrink follows the image shrink whether that succeeded or
                        // failed.
                        shrinkHttpCache();
                    }
                });
            }
        }, 30000L);
    }

    @Override
    public void setPageBackMode(String page, String params) {
        // Only forwards page and params to ISettingClient listeners; nothing is stored here.
        notifyClients(ISettingClient.class, "onSetPageBackMode", page, params);
    }

    private void shrinkHttpCache() {
        HttpClient.getInstance().shrinkCache(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger2.debug(this, "Http Cache Shrink done.");
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(this, "Http Cache Shrink error.");
            }
        });
    }
}
