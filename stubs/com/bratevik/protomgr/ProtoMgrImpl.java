// Stand-in for the maker's session SDK: the module holder behind IProtoMgr.instance(). The media
// module is com.norletix.video.MediaVideoImp from the tree, looked up by name as the SDK does with
// its media plugin, so a build without it still has a (silent) media module. init also starts the
// stand-in of the maker's web hosts (WebApiServer).
package com.bratevik.protomgr;

import android.content.Context;

import com.bratevik.outlet.IMediaVideo;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.ProtoEvent;
import com.bratevik.outlet.SDKParam;
import com.bratevik.outlet.WebApiServer;
import com.bratevik.svc.SvcImpl;
import com.duowan.mobile.utils.n;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProtoMgrImpl extends IProtoMgr {

    private static ProtoMgrImpl sInstance;

    private final ReportImpl mReport = new ReportImpl();
    private final LoginImpl mLogin = new LoginImpl(this);
    private final SessionImpl mSession = new SessionImpl(this);
    private final SvcImpl mSvc = new SvcImpl(this);
    private IMediaVideo mMedia;
    private Context mAppContext;
    private String mLogFilePath;

    public static synchronized ProtoMgrImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ProtoMgrImpl();
        }
        return sInstance;
    }

    @Override
    public void init(Context context, SDKParam.AppInfo appInfo) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLogFilePath = appInfo != null && appInfo.logPath != null ? new String(appInfo.logPath) : null;
        WebApiServer.startOnProxyPort();
        // a media module made before init (a svc event reaching it first) had no context: init it now
        if (mMedia != null && !Proxy.isProxyClass(mMedia.getClass())) {
            try {
                mMedia.getClass().getMethod("init", Context.class).invoke(mMedia, mAppContext);
            } catch (ReflectiveOperationException e) {
                n.d(this, "media module init failed: %s", e);
            }
        }
    }

    /** Signs out and leaves the channel; the modules stay usable for a later init. */
    @Override
    public void deInit() {
        mLogin.logout();
    }

    @Override
    public LoginImpl getLogin() {
        return mLogin;
    }

    @Override
    public SessionImpl getSess() {
        return mSession;
    }

    @Override
    public SvcImpl getSvc() {
        return mSvc;
    }

    @Override
    public ReportImpl getReport() {
        return mReport;
    }

    @Override
    public synchronized IMediaVideo getMedia() {
        if (mMedia == null) {
            mMedia = loadMedia();
        }
        return mMedia;
    }

    /**
     * Creates MediaVideoImp and inits it with the app context. Without it in the build, every media
     * call is a no-op answering false/0/null, as MediaVideoImp answers when its native libraries
     * are missing.
     */
    private IMediaVideo loadMedia() {
        try {
            Class<?> c = Class.forName("com.norletix.video.MediaVideoImp");
            IMediaVideo media = (IMediaVideo) c.getConstructor(ProtoMgrImpl.class).newInstance(this);
            if (mAppContext != null) {
                c.getMethod("init", Context.class).invoke(media, mAppContext);
            }
            return media;
        } catch (ReflectiveOperationException | LinkageError e) {
            n.d(this, "media module not in the build: %s", e);
        }
        return (IMediaVideo) Proxy.newProxyInstance(IMediaVideo.class.getClassLoader(), new Class<?>[]{IMediaVideo.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "toString":
                                return "IMediaVideo(no media module)";
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            default:
                                return noValue(method.getReturnType());
                        }
                    }
                });
    }

    private static Object noValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        }
        return null;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public String getLogFilePath() {
        return mLogFilePath;
    }

    /** The in-memory server has no signal socket, so there is no local port. */
    public int getSignalLocalPort() {
        return 0;
    }

    /** Passes a signal the media module also listens to, once the media module exists. */
    synchronized void toMedia(int module, int type, ProtoEvent evt) {
        if (mMedia != null) {
            mMedia.onSignal2MediaEvent(module, type, evt.marshall());
        }
    }
}
