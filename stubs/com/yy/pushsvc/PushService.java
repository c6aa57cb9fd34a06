// Stand-in for the YY push SDK (com.yy.pushsvc): the push service. The real one keeps a native
// long link to the YY push server (libyypush); neither the library nor the server is in this
// build, so the link never connects: requests the apps make (register, bind, tags, reports) are
// kept in the push database and the push log, and no token comes down. A message comes down only
// when a run hands one to deliverMessage, the stand-in's own entry.
package com.yy.pushsvc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.yy.pushsvc.impl.PushBinderSvcStub;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.InternalRegCaredAppKey;
import com.yy.pushsvc.timertask.PushTimerWorker;
import com.yy.pushsvc.util.PushLog;

public class PushService extends Service {
    private static volatile PushService sInstance;

    public PushService mPushService;
    public PushDBHelper mDbHelper;
    public PushTimerWorker mTimerWorker;
    public String mPushType = "";
    public int mPushChannel;
    public byte[] mThirdPartyPushToken;
    public byte[] mTokenNonSys;
    public int mTokenTypeMask;
    /** The token the push server gives this device; empty until a server login. */
    public String tokenID = "";

    private byte[] mTicket;
    private String mAppVer;
    private Handler mMainHandler;
    private final NetworkTransceiver mTransceiver = new NetworkTransceiver();

    /** Sends requests on the push link; without a link they are written to the push log. */
    public static class NetworkTransceiver {

        public void sendRequest(int uri, byte[] body) {
            PushLog.inst().log("PushService.NetworkTransceiver.sendRequest uri=" + uri + ", len="
                    + (body == null ? 0 : body.length) + " kept, no push link");
        }
    }

    public static PushService instance() {
        return sInstance;
    }

    /**
     * A message as the push link brings it down: handed to the app's push receivers in this
     * package, as a yypush message with its id and payload.
     */
    public static void deliverMessage(Context context, long msgId, byte[] payload) {
        Intent intent = new Intent(CommonHelper.getBroadcastFilterStr());
        intent.setPackage(context.getPackageName());
        intent.putExtra(CommonHelper.YY_PUSH_KEY_MSGTYPE, "yypush");
        intent.putExtra(CommonHelper.YY_PUSH_KEY_MSGID, msgId);
        intent.putExtra(CommonHelper.YY_PUSH_KEY_PAYLOAD, payload);
        PushLog.inst().log("PushService.deliverMessage msgId=" + msgId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPushService = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        mDbHelper = new PushDBHelper(this);
        mTimerWorker = new PushTimerWorker(this);
        mTimerWorker.start();
        sInstance = this;
        PushLog.inst().init(this);
        PushLog.inst().log("PushService.onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("PushLogDir")) {
                PushLog.inst().setupLogDir(intent.getStringExtra("PushLogDir"));
            }
            if (intent.hasExtra("AppTicket")) {
                mTicket = intent.getByteArrayExtra("AppTicket");
            }
            if (intent.hasExtra("ThirdPartyToken")) {
                mThirdPartyPushToken = intent.getByteArrayExtra("ThirdPartyToken");
                mDbHelper.putStrVal("DBKeyThirdPartyPushToken", new String(mThirdPartyPushToken));
            }
            if (intent.hasExtra("UmengToken")) {
                mTokenNonSys = intent.getByteArrayExtra("UmengToken");
                mDbHelper.putStrVal("DBKeyThirdPartyUmengToken", new String(mTokenNonSys));
            }
            if (intent.hasExtra("PushType")) {
                String type = intent.getStringExtra("PushType");
                mPushType = type == null ? "" : type;
            }
            PushLog.inst().log("PushService.onStartCommand appId=" + intent.getIntExtra("AppID", 0)
                    + ", pushType=" + mPushType);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PushBinderSvcStub(this);
    }

    @Override
    public void onDestroy() {
        mTimerWorker.stop();
        sInstance = null;
        super.onDestroy();
    }

    public PushDBHelper getDB() {
        return mDbHelper;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getMPushType() {
        return mPushType;
    }

    public int serviceGetVersion() {
        return CommonHelper.getVersion();
    }

    public void setTicket(byte[] ticket) {
        mTicket = ticket;
    }

    public void setAppVer(String appVer) {
        mAppVer = appVer;
    }

    public NetworkTransceiver getNetworkTransceiver() {
        return mTransceiver;
    }

    /** State of the push link: there is none, so never StateConnected. */
    public Object getState() {
        return null;
    }

    public void uploadPushStatesToServer() {
        PushLog.inst().log("PushService.uploadPushStatesToServer, no push link");
    }

    public void resetRTT() {
        mDbHelper.putStrVal("PushRTT", "0");
    }

    public void sendEventToServiceOnMainThread(final int type, final Object obj) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendEventToService(type, obj);
            }
        });
    }

    /** Keeps what the apps asked for; requests for the server go to the transceiver. */
    public void sendEventToService(int type, Object obj) {
        if (type == EventType.INTERNAL_EVENT_APP_REGISTER && obj instanceof InternalRegCaredAppKey) {
            InternalRegCaredAppKey reg = (InternalRegCaredAppKey) obj;
            mDbHelper.putStrVal("AppRegistered_" + reg.mAppKey, "1");
        } else if (type == EventType.INTERNAL_EVENT_APP_DEREGISTER && obj instanceof Integer) {
            mDbHelper.putStrVal("AppRegistered_" + obj, "0");
        } else if (obj instanceof Marshallable) {
            mTransceiver.sendRequest(type, ((Marshallable) obj).marshall());
        } else {
            PushLog.inst().log("PushService.sendEventToService type=" + type + " " + obj);
        }
    }

    /** Result of a bind the report server answered; kept for the app. */
    public void regPushAppRes(int appId, String account, int resCode) {
        mDbHelper.putStrVal("RegPushAppRes_" + appId, account + ":" + resCode);
    }

    public void unregPushAppRes(int appId, String account, int resCode) {
        mDbHelper.putStrVal("UnregPushAppRes_" + appId, account + ":" + resCode);
    }
}
