/*
 * Connects an app-facing media API to a native channel session. init loads four native libraries
 * once and checks the two render classes, then starts a single HandlerThread. Its first task
 * creates the MediaInterface and the ChannelSession. Most public calls wrap their arguments in a
 * Runnable and post it to that thread, where the session is checked for null when the task runs; a
 * smaller set call the session synchronously under this object's monitor. Signalling events arrive
 * as a uri, a type and a byte array in onSignal2MediaEvent, are unmarshalled and routed to join,
 * subchannel, login and transmit handlers that feed the session. Join flags, the static channel
 * ids, WAN IP and ISP are kept here and fed into prepare. Results go back to registered Handlers
 * through sendMessage. init must run before other calls, and deInit tears the thread down.
 */
package com.norletix.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.duowan.mobile.Constant;
import com.duowan.mobile.YYApp;
import com.duowan.mobile.a_2;
import com.duowan.mobile.media.FilePlayer;
import com.duowan.mobile.media.FileRecorder;
import com.duowan.mobile.media.HardDecoderPool;
import com.duowan.mobile.media.SpeechMsgPlayer;
import com.duowan.mobile.media.SpeechMsgRecorder;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.MediaInterface;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.SelfDiagnoseNotify;
import com.duowan.mobile.mediaproxy.YSpVideoView;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.duowan.mobile.mediaproxy.glutils.tools.GLVersionUtils;
import com.duowan.mobile.utils.n;
import com.bratevik.login.LoginData;
import com.bratevik.outlet.IMediaVideo;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.SessEvent;
import com.bratevik.protomgr.ProtoMgrImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import yy.co.cyberagent.android.gpuimage.b;

/**
 * One instance is built per ProtoMgrImpl, but the library-loaded flag and both channel ids are
 * static, so every instance shares them.
 */
public class MediaVideoImp implements IMediaVideo {
	
	/**
	 * Becomes true only after all four libraries load and both render load tests pass in init.
	 * Many entry points return early while it is false, and deInit does nothing then. No shown
	 * code sets it back to false, so after deInit a second init returns at its duplicate check.
	 */
	private static boolean mIsLoadLib = false;
	
	/**
	 * Reads the shared static flag without taking the monitor, so a caller on another thread may
	 * briefly see a stale value while init is running.
	 */
	public static boolean isLibraryLoaded() {
		return mIsLoadLib;
	}
	
	/**
	 * Supplies the application context, the log file path and the signal local port used when the
	 * session is created and when device state is sampled.
	 */
	private ProtoMgrImpl mProtoMgr = null;
	
	/**
	 * Returns the manager passed to the constructor; it is never replaced afterwards.
	 */
	public ProtoMgrImpl getProtoMgrImpl() {
		return mProtoMgr;
	}

	/**
	 * Handlers that receive notifications from sendMessage. Access always happens under this
	 * object's monitor, and addMsgHandler rejects duplicates.
	 */
	private ArrayList<Handler> mMsgHandlers = null;
	
	/**
	 * Created by the init task and cleared by the uninitialize task, both on the work thread; it
	 * is null before the first task runs and after deInit.
	 */
	private MediaInterface mMediaInterface = null;
	
	/**
	 * Obtained from mMediaInterface on the work thread. Because it is null before init finishes
	 * and after deInit, every forwarder checks it before use.
	 */
	private ChannelSession mChannelSession = null;
	
	/**
	 * May return null until the posted init task has run on the work thread.
	 */
	public ChannelSession getChannelSession() {
		return mChannelSession;
	}
	
	/**
	 * Built in the constructor; handed to the session when it is created and to each FilePlayer
	 * started by startPlayAudio.
	 */
	private IChannelSessionCallback mChannelSessionCallback = null;	
	/**
	 * The work thread and its Handler run every posted task one at a time, in the order it was
	 * submitted. Later calls therefore see the effects of earlier ones, for example the session
	 * created by the init task.
	 */
	private HandlerThread mWorkThread = null;	
	private Handler mThreadHandler = null;
		
	/**
	 * Set to true by the terminate task on the work thread. deinitWorkThread polls it to learn
	 * that every task queued before that task has finished.
	 */
	private boolean mTerminateFlag = false;
	
	/**
	 * Static ids of the joined channel. join, init and deInit set them to 0, and onJoinRes stores
	 * the ids from a join response only while the app has joined. leave, joinMedia and the
	 * join-failure check read them.
	 */
	private static long mSid = 0;
	private static long mSubSid = 0;
	
	/**
	 * Returns 0 until onJoinRes has accepted a join response after the latest join call.
	 */
	public static long getTopSid() {
		return mSid;
	}
	
	/**
	 * Same rule as getTopSid: returns 0 until onJoinRes accepts a response after join.
	 */
	public static long getSubSid() {
		return mSubSid;
	}
	
	//通信唯一依赖数据
	private int mWanIp = 0;
	/**
	 * Written together with mWanIp by onLoginWanIp and read by every prepare call; both stay 0
	 * until a WAN IP event arrives.
	 */
	private int mIsp = 0;	

	//loudspeakerStatus
	private int mLoudspeakerStatus = -1;
	/**
	 * setLoudspeakerStatus sets this only when mLoudspeakerStatus is not the -1 it starts with.
	 */
	private boolean mLoudspeakerStatusChange = false;

	private PhoneStateListener mPhoneStateListener = null;
	private BroadcastReceiver mHeadsetPlugReceiver = null;
	
    /**
     * Runs synchronously on the caller's thread under the monitor instead of being posted. It
     * returns false when no session exists yet, so a false result can mean either a failed call or
     * a session that is not yet up.
     */
    @Override
	public boolean setLoudspeakerStatus(boolean bon) {
    	synchronized (this) {
        	if(mLoudspeakerStatus != -1) {
        		mLoudspeakerStatusChange = true;
        	}
        	boolean result = false;
        	if(mChannelSession == null) {
        		n.d(this, "[call] ChannelSession is null when call setLoudspeakerStatus");
        	}else {
        		result = mChannelSession.setLoudspeakerStatus(bon);	
        	}
        	return result;
        }
    }
    
    /**
     * Synchronous like the setter, and it reports false whenever the session is null, whatever the
     * real speaker state.
     */
    @Override
	public boolean getLoudspeakerStatus() {
    	synchronized (this) {
        	boolean result = false;
        	if(mChannelSession == null) {
        		n.d(this, "[call] ChannelSession is null when call getLoudspeakerStatus");
        	}else {
        		result = mChannelSession.getLoudspeakerStatus();	
        	}
        	return result;
        }		  	   
    }    
	
	//mStatWrap
	private CrashStatics.StatWrapper mStatWrap = null;
	
	/**
	 * Does no native work. It only prepares the handler list, the session callback and the
	 * statistics wrapper, so init must follow before any media call.
	 */
	public MediaVideoImp(ProtoMgrImpl protoMgr) {	
		mProtoMgr = protoMgr;
		mMsgHandlers = new ArrayList<Handler>();
		mChannelSessionCallback = new ChannelSessionCallbackImp(this);
		mStatWrap = new CrashStatics.StatWrapper(this);
	}

	/**
	 * Makes up to three attempts and stops at the first one that throws nothing, returning 0. When
	 * all three fail, the result is the code of the last failure: 1 for SecurityException, 2 for
	 * UnsatisfiedLinkError, 3 for NullPointerException and 4 for any other Throwable. For example,
	 * three UnsatisfiedLinkErrors return 2. Every path marks the statistics wrapper as having
	 * tried a load.
	 */
	private int loadLibray(String name) {
        int nRet = 0;
		// nRet is overwritten on each failed try, so a SecurityException followed by two
		// UnsatisfiedLinkErrors still returns 2.
		for (int i = 0; i < 3; ++i) {
			try {
                a_2.a(name);
                mStatWrap.setHasLoadLibrary(true);
                n.c(this, "%s LoadLibrary success!", name);
	            nRet = 0;
	            break;
		    } catch(UnsatisfiedLinkError err) {
                // always try three times
            	mStatWrap.setHasLoadLibrary(true);
				n.b(this, "[call] mediavideoImp LoadLibrary failed, UnsatisfiedLinkError " + (err.getMessage() == null ? "null" : err.getMessage()));
                nRet = 2;
		    } catch(SecurityException err) {
                mStatWrap.setHasLoadLibrary(true);
                n.b(this, "[call] mediavideoImp LoadLibrary failed, SecurityException " + (err.getMessage() == null ? "null" : err.getMessage()));
                nRet = 1;
		    } catch(NullPointerException err) {
		    	// always try three times;
		    	mStatWrap.setHasLoadLibrary(true);
		    	n.b(this, "[call] mediavideoImp LoadLibrary failed, NullPointerException " + (err.getMessage() == null ? "null" : err.getMessage()));
		    	nRet = 3;
            } catch (Throwable err) {
            	// try three times.
            	mStatWrap.setHasLoadLibrary(true);
                n.b(this, "[call] mediavideoImp LoadLibrary failed, " + err);
                nRet = 4;
            }
        }
		return nRet;
	}
	
	/**
	 * Loading and the duplicate check run under the monitor, so two concurrent callers cannot load
	 * the libraries twice. Thread start and interface setup happen after the lock is released.
	 */
	public void init(Context appContext) {
        int nRet = 0;
        synchronized (this) {
        	// A second call after a successful load returns here and does not start another work
        	// thread.
        	if(mIsLoadLib) {
	    		n.b(this, "[call] ignore duplicated MediaVideoImp.init");
	    		return;
        	} else {
	            //先加载依赖库
	            nRet = loadLibray("ffmpeg-neon");
	            // Each library reports failure with its own base code plus the loader result. For
	            // example, a SecurityException on the second library reports 3001. Because the
	            // method returns at the first failure, later libraries are not attempted and
	            // mIsLoadLib stays false.
	            if(nRet != 0) {
            		mStatWrap.onLoadLibraryResult(1000 + nRet);
        			return;
	            }	            
	            
	            //再加载音频库
	            nRet = loadLibray("audioengine");
	            if(nRet != 0) {
            		mStatWrap.onLoadLibraryResult(3000 + nRet);       			
        			return;
	            }		            

	            //再加载通讯库
	            nRet = loadLibray("transsdk");
	            if(nRet != 0) {
            		mStatWrap.onLoadLibraryResult(2000 + nRet);         		
        			return;
	            }	            

	            //再加载音视频库
	            nRet = loadLibray("yymedia");
	            if(nRet != 0) {
            		mStatWrap.onLoadLibraryResult(4000 + nRet);            		
        			return;
	            }	             

	            //再加载渲染库
	            try {
	            	// Both render classes are tested even if the first fails, and either failure
	            	// leaves nRet at 4. A Throwable from either sets 2. Both cases are reported
	            	// below with base 2000, so a failed YVideoView test gives 2004.
	            	if (RenderFrameBuffer.LoadTest() != 0) {
	            		n.d(this, "[call] MediaVideoImp.init, RenderFrameBuffer.LoadTest failed");
		            	nRet = 4;
	            	}
	        		
					if (YVideoView.LoadTest() != 0) {
						n.d(this, "[call] MediaVideoImp.init, YVideoView.LoadTest failed");
						nRet = 4;
					}
	            } catch(Throwable error) {
	            	nRet = 2;
	            	n.d(this, "[call] MediaVideoImp.init, failed to load library, RenderFrameBuffer or YVideoView or YTXVideoView");
	            }
				
				if(nRet != 0) {
					mStatWrap.onLoadLibraryResult(2000 + nRet);
					return ;
				} 
				
				// This is the only place the flag becomes true. Success is reported with code 0,
				// and the join state is cleared so that a fresh session starts with no channel.
				mIsLoadLib = true;
				mStatWrap.onLoadLibraryResult(nRet);
	            mIsAppJoinChannel = false;
	            mIsSignalJoinSuccess = false;
	            mSid = 0;
	            mSubSid = 0;		            
        	}
		}

        
        // The thread must exist before initMediaInterface posts the creation task, because
        // submitTask drops tasks while mThreadHandler is null.
        initWorkThread();
        initMediaInterface();
        //init mMediaInterface before GLVersionUtils.holdGLVersion(appContext);
        GLVersionUtils.holdGLVersion(appContext);
        // Registers this instance with the codec config, then starts an asynchronous load of the
        // hardware codec settings from the app context.
        HwCodecConfig.HoldMediaVideo(this);
        HwCodecConfig hwCodecConfig = new HwCodecConfig();
        hwCodecConfig.AsyncLoad(appContext);
        // Starts the self-rescheduling Wi-Fi task at the current interval, 5000 ms unless
        // updateByAppGround has already changed it.
        submitDelayTask(mUpdateWifiInfoTask, mUpdateWifiInterval);
        n.b(this, "[call] MediaVideoImp.init success");
    }
	
	/**
	 * Runs on the caller's thread and does nothing if init never finished loading. Teardown order
	 * matters: the decoder pool is released, the Wi-Fi task is removed, the uninitialize task is
	 * queued, and then the terminate task is queued and awaited, so uninitialize normally finishes
	 * before the looper quits.
	 */
	public void deInit() {
    	
		if(!mIsLoadLib) {
			n.d(this, "[call] library failed, MediaVideoImp.deInit.");
			return;
	    }
    	// Happens before the session is torn down, on the caller's thread rather than the work
    	// thread.
    	HardDecoderPool.Release();
        removeDelayTask(mUpdateWifiInfoTask);
    	// Only queues the uninitialize step; it actually runs when the work thread reaches it.
    	deinitMediaInterface();
        deinitWorkThread();      
        mIsAppJoinChannel = false;
        mIsSignalJoinSuccess = false;
        mSid = 0;  
        mSubSid = 0;
    	n.b(this, "[call] MediaVideoImp.deInit success");
    }
    
    /**
     * Idempotent: a second call keeps the existing thread and handler.
     */
    private void initWorkThread() {
    	synchronized (this) {
    		if(mWorkThread != null) {
    			n.b(this, "[call] MediaVideoImp.initWorkThread WorkThread has been Inited");
    		} else {
    			mWorkThread = new HandlerThread("MediaVideoImp");
    			mWorkThread.start();
    			mThreadHandler = new Handler(mWorkThread.getLooper());    			
    		}
    	}
    }
    
    /**
     * Guarded by the monitor because the work thread writes the flag while the deInit caller reads
     * it.
     */
    public void setTerminateFlag(boolean terminateFlag) {
    	synchronized (this) {
    		n.b(this, "MediaVideoImp setTerminateFlag " + terminateFlag);
    		mTerminateFlag = terminateFlag;
    	}
    }
    
    /**
     * Read in waitForThreadTerminate's polling loop on the deInit caller's thread.
     */
    public boolean getTerminateFlag() {
    	synchronized (this) {
    		return mTerminateFlag;
    	}
    }
    
    /**
     * The terminate task is queued behind everything already posted, so seeing the flag means the
     * work thread has drained the queue up to that point. The wait is bounded at 500 ms; after
     * that the looper quits anyway, and anything still queued never runs.
     */
    private void deinitWorkThread() {
    	sendTerminateTask();
    	waitForThreadTerminate(500);
    	synchronized (this) {
	    	if(mWorkThread != null) {
				n.b(this, "[call] MediaVideoImp.DeinitWorkThread");
		    	// Quitting the looper ends the thread once the current task returns.
		    	// mThreadHandler keeps pointing at the dead looper.
		    	mWorkThread.getLooper().quit();
		    	mWorkThread = null;
	    	}    		
    	}
    }
    
    /**
     * Setting the flag from inside a posted task marks the point in the queue that
     * deinitWorkThread waits for.
     */
    private void sendTerminateTask() {
		submitTask(new Runnable() {
			@Override
			public void run() {
				setTerminateFlag(true);
			}
		});    	
    }
    
    /**
     * Polls the flag once every 5 ms; an interrupt is only logged and the loop goes on.
     */
    private void waitForThreadTerminate(int nDelayMs) {
    	// Number of polls, for example 500 / 5 = 100, which gives a wait of at most about half a
    	// second.
    	int count = nDelayMs / 5;
    	for(int i = 0; i < count; ++i) {
    		if(getTerminateFlag()) {
    			n.b(this, "[call] MediaVideoImp.waitForThreadTerminate getflag true");
    			break;
    		}
    		try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				n.c(this, "[call] MediaVideoImp.waitForThreadTerminate error: %s", e.getMessage());
			}
    	}
    }
    
    /**
     * Only posts the creation task, so the session is not available when init returns. Synchronous
     * getters return defaults until the work thread has run the task.
     */
    private void initMediaInterface() {
    	submitTask(new initMediaInterfaceRun());    	
    }
      
    /**
     * Runs after the tasks already queued, so calls posted before deInit still reach the live
     * session.
     */
    private void deinitMediaInterface() {
        submitTask(new Runnable()
        {
            @Override
            public void run()
            {
            	// Holding the outer monitor here makes synchronous callers, which also lock it,
            	// see the session either whole or null, never half torn down.
            	synchronized (MediaVideoImp.this) {
                    n.b(this, "[call] MediaInterface to uninitialize");
                    mMediaInterface.uninitialize();
                    mChannelSession = null;
                    mMediaInterface = null;
            	}
            }
        });
    }
    
    /**
     * The handler is read under the monitor so this call cannot race with thread creation. A task
     * submitted while the handler is null is dropped, and only a log entry records it.
     */
    private void submitTask(Runnable r) {
    	synchronized (this) {
    		if(mThreadHandler != null) {
    			mThreadHandler.post(r);
    		} else {
    			n.b(this, "[call] bug in func MediaVideoImp.submitTask, mThreadHandler is null");
    		}
    	}
    }
    
    /**
     * Same rule as submitTask; the delay is in milliseconds, measured from posting.
     */
    private void submitDelayTask(Runnable r, int delayMs) {
    	synchronized (this) {
    		if(mThreadHandler != null) {
    			mThreadHandler.postDelayed(r, delayMs);
    		} else {
    			n.b(this, "[call] bug in func MediaVideoImp.submitDelayTask, mThreadHandler is null");
    		}
    	}
    }
    
    /**
     * Removes every pending post of this Runnable from the queue. The Wi-Fi task depends on this
     * to stop rescheduling itself.
     */
    private void removeDelayTask(Runnable r) {
    	synchronized (this) {    	
	    	if(mThreadHandler != null)
	    		mThreadHandler.removeCallbacks(r);
	    	else {
    			n.b(this, "[call] bug in func MediaVideoImp.removeDelayTask, mThreadHandler is null");
    		}
    	}
    }
    
    /**
     * A null handler is ignored, and a handler already in the list is not added twice, so each
     * handler gets each message exactly once.
     */
    @Override
	public void addMsgHandler(Handler handler) {
    	synchronized (this) {
        	if(handler == null) return;
            if(false == mMsgHandlers.contains(handler)) {
            	mMsgHandlers.add(handler);
            	n.c(this, "[call] MediaVideoImp.addMsgHandler %d",  mMsgHandlers.size());
            }   		
    	}
    }
    
    /**
     * Handlers that were never added, and null, are ignored.
     */
    @Override
	public void removeMsgHandler(Handler handler) {
    	synchronized (this) {
    		if(handler == null) return;
        	if(mMsgHandlers.contains(handler)) {
        		mMsgHandlers.remove(handler);
        		n.c(this, "[call] MediaVideoImp.removeMsgHandler %d", mMsgHandlers.size());
        	}
    	}
    }
    
    /**
     * Runs on the calling thread and may be called from the work thread by task bodies. The
     * monitor is held during delivery so the list cannot change mid-iteration, and an empty list
     * is only logged.
     */
    public void sendMessage(int what, Object obj) {
    	synchronized (this) {
        	if(mMsgHandlers.isEmpty()) {
        		n.b(this, "[call] MediaVideoImp.sendMessage error");
        	}
        	Iterator<Handler> itor = mMsgHandlers.iterator();
            while(itor.hasNext()) {
           	 	Handler h = itor.next();
           	 	// Each handler gets its own Message, because a Message can be queued only once.
           	 	// The same obj is shared by all recipients.
           	 	Message msg = h.obtainMessage();
           	 	msg.what = what;
           	 	msg.obj = obj; 
           	 	h.sendMessage(msg);
            }    		
    	}
    }

    /**
     * True from join until leave. onJoinRes uses it to ignore unsolicited join responses, and
     * joinMedia uses it to refuse to prepare.
     */
    private boolean mIsAppJoinChannel = false;
    /**
     * Last success value of a join response; onPingSdkRes takes a snapshot of it to send with ping
     * results.
     */
    private boolean mIsSignalJoinSuccess = false;
    
    /**
     * join clears the stored channel ids so they read 0 until onJoinRes accepts a response, then
     * posts the session join with the new ids.
     */
    @Override
    public void join(final long topSid, final long subSid) {
    	synchronized (this) {
    		mIsAppJoinChannel = true;
    		mSid = 0;
    		mSubSid = 0;
        	n.c(this, "[call] MediaVideoImp.join app join channel, sid:%d, subSid:%d.", topSid, subSid);
    	}
        // The uid is read when the task runs, not when join is called.
        submitTask(new Runnable() {
			@Override
			public void run() {
		    	if (mChannelSession != null) {
		    		LoginData loginData = LoginData.getInstance();
		    		mChannelSession.join(loginData.getUid(), topSid, subSid);
		    	} else {
		    		n.b(this, "[call] MediaVideoImp.join mChannelSession is null");
		    	}
			}
		});
        // getConfig runs synchronously and returns -1 without a session. Only the value 1 triggers
        // an immediate prepare, using the requested ids, without waiting for the join response.
        int rejoin = getConfig(320);
        if(1 == rejoin) {
        	LoginData loginData = LoginData.getInstance();
        	boolean prevDecoderCrashed = (HwCodecConfig.IsPrevH264DecoderCrashed() || HwCodecConfig.IsPrevH265DecoderCrashed());
        	Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        	// 304: previous hardware decoder crashed
        	map.put(304, prevDecoderCrashed ? 1 : 0);
        	setConfigs(0, map);
        	// The last argument 1 marks this prepare as a rejoin. setConfigs was posted first, so
        	// on the work thread the 304 flag is applied before prepare runs.
        	prepare(loginData.getUid(), topSid, subSid, loginData.getCookie(), mWanIp, mIsp, 1/*REJOINT*/);
        }
    }
    
    /**
     * The parameter named mSubSid hides the static field, so the field is qualified with the class
     * name below.
     */
    public void onJoinRes(long mRootSid, long mSubSid) {
    	synchronized (this) {
    		// A response that arrives after leave, or before any join, changes nothing and starts
    		// no prepare.
    		if (!mIsAppJoinChannel) {
            	n.c(this, "[call] MediaVideoImp.onJoinRes signal join channel success but app not join channel, sid:%d, subSid:%d.", mRootSid, mSubSid);
            	return;    			
    		} else {
    			MediaVideoImp.mSid = mRootSid;  
    			MediaVideoImp.mSubSid = mSubSid;
    		}
    	}
    	LoginData loginData = LoginData.getInstance();
        n.c(this, "[call] MediaVideoImp.onJoinRes uid %d sid:%d subsid:%d", loginData.getUid(), mRootSid, mSubSid);     
    	// Either decoder having crashed before sets config 304 to 1; both must be clean for 0.
    	boolean prevDecoderCrashed = (HwCodecConfig.IsPrevH264DecoderCrashed() || HwCodecConfig.IsPrevH265DecoderCrashed());
    	Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    	// 304: previous hardware decoder crashed
    	map.put(304, prevDecoderCrashed ? 1 : 0);
    	setConfigs(0, map);
        // The same config-then-prepare order as join, but with rejoin 0 and the ids taken from the
        // response.
        prepare(loginData.getUid(), mRootSid, mSubSid, loginData.getCookie(), mWanIp, mIsp, 0/*NOT REJOINT*/);
    }
    
    /**
     * Dispatches on uri first (0 for login events, 1 for session events), then on type. Every
     * other pair is ignored. Each handler unmarshals data itself.
     */
    @Override
    public void onSignal2MediaEvent(int uri, int type, byte[] data) {
    	n.c(this, "[sigMod] MediaVideoImp.onSignal2MediaEvent mType: %d, eType:%d", uri, type);
        // login events
        if (uri == 0)
        {
            switch (type)
            {
                case 40:
                {
                    onLoginNGRes(data);
                } break;
                case 10002:
                {
                    onTransmitData(data);
                } break;
                case 999:
                {
                    onLoginWanIpInfo(data);
                } break;
                case 10004:
                {
                    onServiceType(data);
                } break;
                case 10005:
                {
                	onPingSdkRes(data);
                }break;
                default:
                    break;
            }
        }
        // session events
        else if (uri == 1)
        {
            switch (type)
            {
                case 39:
                {
                    onChangeFolderRes(data);
                } break;
                case 10014:
                {
                    onTuoRen(data);
                } break;
                case 10001:
                {
                    onJoinChannelRes(data);
                } break;
                case 10031:
                {
                    onGetRawProtoInfo(data);
                } break;
                case 10016:
                {
                    onSessKickOffInfo(data);
                } break;
                default:
                    break;
            }
        }    	
    }
    /**
     * Set by the open and close mic tasks on the work thread, recording the last request made
     * through this class.
     */
    private boolean mIsUserOpenmic = false;
    /**
     * Last RSSI passed to the session; an unchanged reading is not sent again.
     */
    private int mLastRssi = 0;
    /**
     * Runs on the work thread and reschedules itself with the interval current at that moment, so
     * a change from updateByAppGround takes effect after the next run. When getWifiInfo returns
     * null, it does not reschedule, and polling stops until init schedules it again.
     */
    private Runnable mUpdateWifiInfoTask = new Runnable() {

        @Override
        public void run() {
            WifiInfo wifi = getWifiInfo();
            if(wifi!=null){
	            int rssi = wifi.getRssi();
	            // A reading equal to the previous one is skipped. For example, -60 followed by -60
	            // forwards only the first; -60 then -58 forwards both.
	            if (mChannelSession != null && mLastRssi != rssi) {
	                mChannelSession.updateWifiInfo(rssi);
	                mLastRssi = rssi;
	                mLastRssi = rssi;
	            } else {
	                n.c(this, "[call] mUpdateWifiInfoTask mChannelSession is null or lastrssi = rssi(%d)", rssi);
	            }
	            // Rescheduling happens even when the session is null, so polling survives the
	            // window before the session exists.
	            submitDelayTask(this, mUpdateWifiInterval);
            }
        }
    };
    
    /**
     * Converts a login ping response into the timing values the session expects and posts them to
     * the work thread.
     */
    public void onPingSdkRes(byte[] data){
    	// Taken first, on the receiving thread, so the timestamp does not include unmarshalling or
    	// the work-queue delay.
    	final long androidHandlerRecvPingrspstamp = System.currentTimeMillis();
    	
		LoginEvent.ETLoginPingSdkWithDataBinRes res = new LoginEvent.ETLoginPingSdkWithDataBinRes();
		res.unmarshall(data);
		
		MediaEvent.METMedia2SignalPing m2sPing = new MediaEvent.METMedia2SignalPing();
		// The ping stamp sits inside the response's binary payload, which is unmarshalled as a
		// separate media ping event.
		m2sPing.unmarshall(res.binData);
		
		final int stamp = m2sPing.stamp;
		final long signalJavaRecvReqStamp = res.reqTime;
		final long signalCppRecvSReqtamp = res.cppRecvTime;
		final long signalJavaRecvRspStamp = res.resTime;
		final int apIp = res.apIp;
		final int apLinkStatus = res.apLinkStatus;
		final int rtt = res.rtt;
		final int recvTime = res.recvTime;
		final boolean noRes = res.noRes;
		// A snapshot of the join flag at receipt time, so a later leave does not change what this
		// ping reports.
		final boolean yyLogged = mIsSignalJoinSuccess;
		
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null)
            	{
            		mChannelSession.onMedia2SignalPingRes(stamp, signalJavaRecvReqStamp, signalCppRecvSReqtamp, signalJavaRecvRspStamp, androidHandlerRecvPingrspstamp, apIp, apLinkStatus, rtt, recvTime, noRes, yyLogged);
                	n.c(this, "[sigMod] onPingSdkRes stamp %d signalJavaRecvReqStamp %d signalCppRecvSReqtamp %d signalJavaRecvRspStamp %d mediaJavaRecvRspStamp %d", stamp, signalJavaRecvReqStamp, signalCppRecvSReqtamp, signalJavaRecvRspStamp, androidHandlerRecvPingrspstamp);	
            	}
            	else
            	{
            		n.b(this, "[sigMod] MediaVideoImp.onPingSdkRes mChannelSession is null");
            	}
            }
        });
    	
    }
    
    /**
     * Only a result of 200 moves the media session. The new folder id goes in as the subchannel
     * with a top id of 0.
     */
    public void onChangeFolderRes(byte[] data)
    {
    	SessEvent.ETChangeFolderRes resEvent = new SessEvent.ETChangeFolderRes();
        resEvent.unmarshall(data);
        if (resEvent.mRes == 200) {
            channgeSubchannel(resEvent.mSid, 0L);
        }
    }

    /**
     * Switches with no result check, using pid as the subchannel and 0 as the top id.
     */
    public void onTuoRen(byte[] data)
    {
        SessEvent.ETSessTuoRen resEvent = new SessEvent.ETSessTuoRen();
        resEvent.unmarshall(data);
        channgeSubchannel(resEvent.pid, 0L);
    }

    /**
     * Records the join outcome first; a success then goes through onJoinRes, which still requires
     * the app to have called join.
     */
    public void onJoinChannelRes(byte[] data)
    {
        SessEvent.ETSessJoinRes resEvent = new SessEvent.ETSessJoinRes();
        resEvent.unmarshall(data);
    	// Written under the monitor because ping handling and leave read or reset this flag from
    	// other threads.
    	synchronized (MediaVideoImp.this) {
    		mIsSignalJoinSuccess = resEvent.mSuccess;
    	}
        if (resEvent.mSuccess)
        {
            onJoinRes(resEvent.mRootSid, resEvent.mSubSid);
        }
        else
        {
        	n.b(this, "[call] join channel failed");
        	
    		// Unprepares only when the failed ids match the stored ones. Right after join() the
    		// stored ids are 0, so a failure for any non-zero channel does not unprepare.
    		if (mSid == resEvent.mRootSid &&
    				mSubSid == resEvent.mSubSid) {
    	    	n.b(this, "[call] join channel failed,unprepare");
    			unprepare();    			
    		}
        }
    }

    public void onGetRawProtoInfo(byte[] data)
    {
        SessEvent.ETSessProtoPacket resEvent = new SessEvent.ETSessProtoPacket();
        resEvent.unmarshall(data);
        onSessProtoPacket(resEvent);
    }

    /**
     * Acts only when the kick targets the local uid and toCh is neither 0 nor -1; it then switches
     * to toCh as the subchannel under sid as the top id.
     */
    public void onSessKickOffInfo(byte[] data) 
    {
        SessEvent.ETSessKickoff resEvent = new SessEvent.ETSessKickoff();
        resEvent.unmarshall(data);
        n.c(this, "[call] onSessKickOffInfo %d %d %d %d %d %d", resEvent.uid, resEvent.sid, resEvent.admin, resEvent.toCh, resEvent.secs, resEvent.kickType);
        LoginData loginData = LoginData.getInstance();
        if (resEvent.toCh != 0 && resEvent.toCh != -1 &&
        		loginData.getUid() == resEvent.uid) {
        	channgeSubchannel(resEvent.toCh, resEvent.sid);
        }
    }

    
    /**
     * Unmarshals the event and hands the WAN IP and ISP to onLoginWanIp.
     */
    public void onLoginWanIpInfo(byte[] data) {
    	LoginEvent.ETWanIPInfoEvent wanIPInfoEvent = new LoginEvent.ETWanIPInfoEvent();
        wanIPInfoEvent.unmarshall(data);
        onLoginWanIp(wanIPInfoEvent.mWanip, wanIPInfoEvent.mIsp);
    }
    
    /**
     * A result code of 200 counts as a successful access-point login and also tells the session
     * the proto link is up. Any other code only records a failed login.
     */
    public void onLoginNGRes(byte[] data) {
		LoginEvent.LoginResNGEvent loginResNGEvent = new LoginEvent.LoginResNGEvent();
		loginResNGEvent.unmarshall(data);		        
		n.c(this, "[call] onLoginNgRes rescode %d wanIp %d", loginResNGEvent.uSrvResCode, loginResNGEvent.uMyIp);
		if (loginResNGEvent.uSrvResCode == 200) {
			synchronized (this) {
				mStatWrap.onApLogin(true);
			}
			LoginData loginData = LoginData.getInstance();
			onProtoLinkConnected(loginResNGEvent.uMyIp, loginData.getUid());
        } else {
        	synchronized (this) {
				mStatWrap.onApLogin(false);
			}
        }
    }    

	public void onServiceType(byte[] data) {
    	LoginEvent.ETSpecApType event = new LoginEvent.ETSpecApType();
		event.unmarshal(data);        
        onServiceType(event.type);
	}
	
	public void onTransmitData(byte[] data) {
    	LoginEvent.ETLoginTransmitData event = new LoginEvent.ETLoginTransmitData();
		event.unmarshal(data);        
        onTransmit(event);
	}
    
    /**
     * The uid is captured when this method is called, not when the task runs.
     */
    public void onProtoLinkConnected(final int wanIp, final long uid) {
    	n.c(this, "[call] MediaVideoImp.onProtoLinkConnected wanIp %d", wanIp);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.onProtoLinkConnected(wanIp, uid);
            	} else {
            		n.b(this, "[call] MediaVideoImp.onProtoLinkConnected mChannelSession is null");
            	}
            }
        });
    }
	
    /**
     * Carries no data; it only forwards the event in queue order.
     */
    public void onServiceLinkConnected() {        
    	n.b(this, "[call] MediaVideoImp.onServiceLinkConnected");
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null) {        
                    mChannelSession.onServiceLinkConnected();
            	} else {
            		n.b(this, "[call] MediaVideoImp.onServiceLinkConnected mChannelSession is null");
            	}
            }
        });   	
    }

    /**
     * The packet object is captured and read on the work thread, so the caller must not change it
     * after this call.
     */
    public void onSessProtoPacket(final SessEvent.ETSessProtoPacket rawProto)
    {    	
    	// Logs the uri split into its high part and low byte; for example, uri 0x1234 logs 18 and
    	// 52.
    	n.c(this, "[sigMod] MediaVideoImp.onSessProtoPacket uri:%d %d", rawProto.uri>>8, rawProto.uri&0xFF);
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null) {
                    mChannelSession.signal2Media(rawProto.uri, rawProto.proto);
            	} else {
            		n.b(this, "[sigMod] MediaVideoImp.onSessProtoPacket mChannelSession is null");
            	}
            }
        });    	
    }

    /**
     * Transmitted login data takes the same signal2Media path as session proto packets, but with
     * payload in place of proto.
     */
    public void onTransmit(final LoginEvent.ETLoginTransmitData transmit)
    {
    	n.c(this, "[call] MediaVideoImp.onTransmit uri:%d %d", transmit.uri>>8, transmit.uri&0xFF);
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null) {
                    mChannelSession.signal2Media(transmit.uri, transmit.payload);
            	} else {
            		n.b(this, "[call] MediaVideoImp.onTransmit mChannelSession is null");
            	}
            }
        });    	   	
    }

	/**
	 * The fields are written on the caller's thread without the monitor and read later by prepare.
	 * The session update is posted so that it keeps its place among other work-thread calls.
	 */
	public void onLoginWanIp(final int wanIp, final int isp) {
    	n.c(this, "[call] MediaVideoImp.onLoginWanIp old wanIp %d old isp %d wanIp %d isp %d", mWanIp, mIsp, wanIp, isp);
    	mWanIp = wanIp;
    	mIsp = isp;
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null) {
                    mChannelSession.updateLbsWanIp(wanIp, isp);
            	} else {
            		n.b(this, "[call] MediaVideoImp.onLoginWanIp mChannelSession is null");
            	}
            }
        });     	
    }
    
	/**
	 * channgeSubchannel takes the subchannel first, so the arguments are passed in swapped order.
	 */
	public void onChangeSubchannel(long sid, long subSid) {      	
    	n.c(this, "[call] MediaVideoImp.onChangeSubchannel sid:%d subsid:%d", sid, subSid);
    	channgeSubchannel(subSid, sid);
    }

    /**
     * fastfetch is 1 for a rejoin and 0 otherwise, going by the callers here.
     */
    public void prepare(final long uid, final long topSid, final long subSid, final byte[] cookie, final int wanIp, final int mIsp, final int fastfetch) {
    	// Network type and IMSI are sampled on the caller's thread when prepare is called, not
    	// when the task runs.
    	final int networkType = getNetWorkType();
    	final long imsi = getImsi();
    	n.c(this, "[call] MediaVideoImp.prepare %d %d %d %d %d", uid, topSid, subSid, networkType, imsi);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.prepare(uid, topSid, subSid, cookie, wanIp, mIsp, networkType, imsi, fastfetch);
            		// Set after every attempt that reaches the session, whether or not prepare
            		// succeeded.
            		mStatWrap.setHasDoPrepare(true);
                	n.c(this, "[call] prepare result %b", result);            		
            	} else {
            		n.b(this, "[call] MediaVideoImp.prepare mChannelSession is null");
            	}
            }
        });  	
    }
    
    /**
     * Posted, so it runs after every task already queued, including any pending prepare.
     */
    public void unprepare() {
    	n.b(this, "[call] MediaVideoImp.unprepare");
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.Unprepare();
                    n.b(this, "unprepare result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.unprepare mChannelSession is null");
            	}
            }
        });   	
    }
	
    /**
     * The result is only logged; callers get no feedback.
     */
    @Override
	public void switchVoice(final boolean bon) {
    	n.c(this, "[call] MediaVideoImp.switchVoice %b", bon);
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null) {
                    boolean result = mChannelSession.switchChannelVoice(bon);
                    n.b(this, "switch channel voice result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.switchVoice mChannelSession is null");
            	}
            }
        });    	
    }
    
    /**
     * Posted to the work thread; the diagnosis result is only logged.
     */
    @Override
	public void diagnoseAudio(final int nDiagnose) {
    	n.c(this, "[call] MediaVideoImp.diagnoseAudio %d", nDiagnose);
        submitTask(new Runnable() {
            @Override
            public void run()
            {
            	if(mChannelSession != null) {
                    boolean result = mChannelSession.diagnoseAudioIssue(nDiagnose);
                    n.b(this, "diagnose audio result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.diagnoseAudio mChannelSession is null");
            	}
            }
        });    	
    }
    
    /**
     * mute is an int passed straight to the session.
     */
    @Override
    public void muteAudioByUid(final long uid, final int mute) {
    	n.c(this, "[call] MediaVideoImp.switchVoice %d %b", uid, mute);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    boolean result = mChannelSession.switchVoiceByUid(uid, mute);     
                    n.b(this, "switch channel voice result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.switchVoice mChannelSession is null");
            	}
            }
        });        	
    }

    /**
     * First argument is the subchannel id, second the top id; several callers pass 0 for the top
     * id.
     */
    public void channgeSubchannel(final long sid, final long topSid) {     	
    	n.c(this, "[call] MediaVideoImp.channgeSubchannel %d %d", sid, topSid);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.switchSubChannel(sid, topSid);  
                    n.b(this, "channge subchannel result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.channgeSubchannel mChannelSession is null");
            	}
            }
        });         	
    }
    
    /**
     * Sends message 203 whatever the outcome, so listeners always learn the resulting state even
     * when opening fails.
     */
    @Override
	public void openMic() {
    	n.b(this, "[call] MediaVideoImp.openMic");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {     
            		boolean res = mChannelSession.openMicphone();
            		// Recorded even if openMicphone returned false.
            		mIsUserOpenmic = true;
                    n.b(this, "openMicphone result %b", res);
                    // 203: mic state notify; state 1 = opened, 2 = closed
            		sendMessage(203, new MediaVideoMsg.MicStateInfo(
            					res ? 1 : 2
            					));
            	} else {
            		n.b(this, "[call] MediaVideoImp.openMic mChannelSession is null");
            	}
            }
        });
       
    }

    @Override
	public void closeMic() {
    	n.b(this, "[call] MediaVideoImp.closeMic");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean res = mChannelSession.closeMicphone();
            		mIsUserOpenmic = false;
                    n.b(this, "closeMicphone result %b", res);
                    // A successful close reports 2; a failed close reports 1, because the mic is
                    // still open.
                    sendMessage(203, new MediaVideoMsg.MicStateInfo(
                    		res ? 2 : 1));
            	} else {
            		n.b(this, "[call] MediaVideoImp.closeMic mChannelSession is null");
            	}
            }
        });    	
    }
    
    
    /**
     * Reads the live session state on the work thread and sends it as message 203 with the same 1
     * or 2 encoding.
     */
    @Override
	public void queryMicState() {
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {  
            		boolean openState = mChannelSession.isMicphoneOpened();
            		sendMessage(203, new MediaVideoMsg.MicStateInfo(
            				openState ? 1 : 2));
            	} else {
            		n.b(this, "[call] MediaVideoImp.queryMicState mChannelSession is null");
            	}
            }
        });	    	
    }

    
    /**
     * Posted; nothing is reported back to the caller.
     */
    @Override
    public void SetVADEnable(final boolean bEnable) {
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		mChannelSession.SetVADEnable(bEnable);
            	} else {
            		n.b(this, "[call] MediaVideoImp.SetVADEnable mChannelSession is null");
            	}
            }
        });
    }
    
    /**
     * Acts on the system AudioManager directly, not through the session, and runs on the caller's
     * thread.
     */
    @Override
	public void setAudioMode(boolean isloudSpeaker) {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.setAudioMode.");
    		return; 
    	}
    	// Assumes the proto manager has a context; unlike getNetWorkType, this method does not
    	// check for null.
    	AudioManager audioManager = (AudioManager)mProtoMgr.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (isloudSpeaker) {
        	audioManager.setSpeakerphoneOn(true);
        } else {
        	audioManager.setSpeakerphoneOn(false);
        }
    }
	
    /**
     * Synchronous under the monitor, and ignored with a log entry when the session does not exist
     * yet.
     */
    @Override
	public void setGPUImageFilter(b filter) {
		if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.addVideoView.");
    		return;			
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
    		} else {
    			mChannelSession.setGPUImageFilter(filter);
    		}
		}		
    }
    
    /**
     * Goes straight to CameraClient, with no library or session check.
     */
    @Override
	public void enableGpuRender(boolean enable){
    	CameraClient.enableGpuRender(enable);
    }
    
    /**
     * Period used by the Wi-Fi task each time it reschedules itself.
     */
    private int mUpdateWifiInterval = 5 * 1000;
    //20 s
    private final int mBackgroudUpdateWifiInterval = 20 * 1000;
    //5 s
    private final int mForegroudUpdateWifiInterval = 5 * 1000;
    
    /**
     * true selects the 20000 ms interval and false the 5000 ms one. onAppBackground passes its
     * background flag here, so a backgrounded app polls every 20 s.
     */
    @Override
	public void updateByAppGround(boolean bGround) {
    	if(bGround) {
    		mUpdateWifiInterval = mBackgroudUpdateWifiInterval;
    	} else {
    		mUpdateWifiInterval = mForegroudUpdateWifiInterval;
    	}    	
    }
    
    /**
     * Synchronous, with the same library and session checks as addVideoView.
     */
    @Override
	public void switchGpuRender(boolean enable){		
		if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.addVideoView.");
    		return;			
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
    		} else {
    			mChannelSession.switchGpuRender(enable);
    		}
		}			
	}

    /**
     * Runs on the caller's thread under the monitor so the view is attached before the call
     * returns.
     */
    @Override
	public void addVideoView(YVideoView videoView) {
		if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.addVideoView.");
    		return;			
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
    		} else {
    			boolean res = mChannelSession.addVideoView(videoView);    			
            	n.c(this, "[call] MediaVideoImp.addVideoView result %b", res);            	
    		}
		}    	    	
    }
    
    /**
     * Mirrors addVideoView; the session's result is only logged.
     */
    @Override
	public void removeVideoView(YVideoView videoView) {
		if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.removeVideoView.");
    		return;			
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.removeVideoView failed, mChannelSession is null");
    		} else {
    			boolean res = mChannelSession.removeVideoView(videoView);
            	n.c(this, "[call] MediaVideoImp.removeVideoView result %b", res);            	
    		}
		}    	    	
    }    
    
    /**
     * GL and custom GL views attach through their render frame buffer, while SF views attach as
     * YVideoView. Any other view type is ignored.
     */
    @Override
	public void addSpVideoView(YSpVideoView spvideoView) {
    	if(YSpVideoView.ViewType.GLView == spvideoView.getViewType()
    			|| YSpVideoView.ViewType.CustomGLView == spvideoView.getViewType()) {
    		addRenderFrameBuffer(spvideoView.getRenderFrameBuffer());
    	} else if(YSpVideoView.ViewType.SFView == spvideoView.getViewType()) {
    		// The cast holds only for SF views, which this branch assumes are YVideoView
    		// instances.
    		addVideoView((YVideoView)spvideoView);
    	}
    }
    
    /**
     * Uses the same view-type routing as addSpVideoView, so a view must be removed as the same
     * type it was added as.
     */
    @Override
	public void removeSpVideoView(YSpVideoView spvideoView) {
    	if(YSpVideoView.ViewType.GLView == spvideoView.getViewType()
    			|| YSpVideoView.ViewType.CustomGLView == spvideoView.getViewType()) {
    		removeRenderFrameBuffer(spvideoView.getRenderFrameBuffer());
    	} else if(YSpVideoView.ViewType.SFView == spvideoView.getViewType()) {
    		removeVideoView((YVideoView)spvideoView);
    	}    	
    }    
    
    /**
     * Posted; the open result is only logged on the work thread.
     */
    @Override
    public void startVideo(final long uid, final long videoStreamId) {
    	// The log shows the uid truncated to int and the high 32 bits of the stream id; for
    	// example, stream id 0x0000000500000007 logs 5.
    	n.c(this, "[call] MediaVideoImp.startVideo %d %d", (int)uid, (int)(videoStreamId>>32));    	
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.openVideoStream(uid, videoStreamId);
                    n.b(this, "startVideo streamid: %d result %b", videoStreamId, result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.startVideo mChannelSession is null");
            	}
            }
        });     	
    }
    
    /**
     * Same logging and posting pattern as startVideo.
     */
    @Override
    public  void stopVideo(final long uid, final long videoStreamId) {
    	n.c(this, "[call] MediaVideoImp.stopVideo %d %d", (int)uid, (int)(videoStreamId>>32));
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {        	            
                    boolean result = mChannelSession.closeVideoStream(uid, videoStreamId);
                    n.b(this, "closeVideoStream result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.stopVideo mChannelSession is null");
            	}
            }
        });         	
    }


	/**
	 * Posted; the session's answer is not reported back.
	 */
	@Override
	public void changeCodeRate(final int eCodeRate, final int appId) {
    	n.c(this, "[call] MediaVideoImp.changeCodeRate:%d appid:%d", eCodeRate, appId);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {        	            
                    mChannelSession.changeCodeRate(eCodeRate, appId);
            	} else {
            		n.b(this, "[call] MediaVideoImp.changeCodeRate mChannelSession is null");
            	}
            }
        });	
		
	}    
	
	/**
	 * The parameter map is captured by reference and read when the task runs.
	 */
	@Override
	public void notifyRtmpStream(final int nAppId, final boolean bStart, final Map<String, String> strParams)  {
    	n.c(this, "[call] MediaVideoImp.notifyRtmpStream:appid:%d, %s", nAppId, bStart? "start":"stop");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {        	            
                    mChannelSession.notifyRtmpStream(nAppId, bStart, strParams);   
            	} else {
            		n.b(this, "[call] MediaVideoImp.notifyRtmpStream mChannelSession is null");
            	}
            }
        });		
	}
	
	/**
	 * Both the interface and the session must exist.
	 */
	@Override
	public void onAppBackground(final boolean bBackground) {
    	n.c(this, "[call] MediaVideoImp.onAppBackground %b", bBackground);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(null != mMediaInterface && null != mChannelSession ) {        	            
                    try {
						// Also changes the Wi-Fi polling period: 20 s in the background, 5 s in
						// the foreground.
						updateByAppGround(bBackground);
						if (bBackground) {
							mMediaInterface.handleAppBackgroundEvent();
						} else {
							mMediaInterface.handleAppForegroundEvent();
						}
                    } catch (UnsatisfiedLinkError e) {
                    	// A missing native method is passed to the session's error hook instead of
                    	// propagating out of the work thread.
                    	mChannelSession.onCatchError("MediaVideoImp.onAppBackground", e);
                    }
            	} else {
            		n.b(this, "[call] MediaVideoImp.onAppBackground mMediaInterface is null");
            	}
            }
        });	
	}	

	/**
	 * A null uid set is replaced with an empty LinkedHashSet, so the session always receives a
	 * set.
	 */
	@Override
	public void startVideoServerRecord(final int nAppId, final int recordMode, final String contextString, final Set<Long> uidSet) {
		Set<Long> inputUidSet = null;
		if (null != uidSet) {
			inputUidSet = uidSet;
		} else {
			inputUidSet = new LinkedHashSet<Long>();
		}
    	n.c(this, "[call] MediaVideoImp.startVideoServerRecord appid:%d businessId %s mode %d udiCnt %d", nAppId, contextString, recordMode, inputUidSet.size());
    	final Set<Long> myUidSet = inputUidSet;
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {  
                    mChannelSession.startVideoServerRecord(nAppId, contextString, recordMode, myUidSet);                       	            
            	} else {
            		n.b(this, "[call] MediaVideoImp.startVideoServerRecord mChannelSession is null");
            	}
            }
        });	
	}
    
	/**
	 * Posted; no result is returned.
	 */
	@Override
	public void stopVideoServerRecord(final int nAppId) {
    	n.c(this, "[call] MediaVideoImp.stopVideoServerRecord appid:%d", nAppId);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {  
                    mChannelSession.stopVideoServerRecord(nAppId);                       	            
            	} else {
            		n.b(this, "[call] MediaVideoImp.stopVideoServerRecord mChannelSession is null");
            	}
            }
        });		
	}
	
	/**
	 * Re-prepares the media side for the channel already joined, without a new signalling join.
	 */
	@Override
	public void joinMedia() {
		n.b(this, "[call] MediaVideoImp.joinMedia");
    	synchronized (this) {
    		// Returns before touching the session if leave was called or join never was.
    		if (!mIsAppJoinChannel) {
            	n.b(this, "[call] MediaVideoImp.joinMedia app not in channel");
            	return;    			
    		}
    	}

    	LoginData loginData = LoginData.getInstance();
    	boolean prevDecoderCrashed = (HwCodecConfig.IsPrevH264DecoderCrashed() || HwCodecConfig.IsPrevH265DecoderCrashed());
    	Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    	// 304: previous hardware decoder crashed
    	map.put(304, prevDecoderCrashed ? 1 : 0);
    	setConfigs(0, map);
        // Uses the stored ids, which are still 0 if no join response has been accepted yet.
        prepare(loginData.getUid(), mSid, mSubSid, loginData.getCookie(), mWanIp, mIsp, 0/*NOT REJOINT*/);		
	}
    
	/**
	 * Posts unprepare, clears the join flags, then posts the session leave, so on the work thread
	 * unprepare always runs before leave.
	 */
	@Override
	public void leave() {
		n.b(this, "[call] MediaVideoImp.leave");
    	
		// Posted before the flags are cleared, but it does not read them.
		unprepare();
		
    	synchronized (this) {
    		mIsAppJoinChannel = false;
    		mIsSignalJoinSuccess = false;
		}		
		
		// mSid and mSubSid are read when the task runs, so a join between now and then would
		// change which ids are left.
		submitTask(new Runnable() {
			@Override
			public void run() {
		    	if (mChannelSession != null) {
		    		LoginData loginData = LoginData.getInstance();
		    		mChannelSession.leave(loginData.getUid(), mSid, mSubSid);
		    	} else {
		    		n.b(this, "[call] MediaVideoImp.leave mChannelSession is null");
		    	}
			}
		});		
	}
	
	/**
	 * Synchronous; the callback is lost with only a log entry if the session does not exist yet.
	 */
	@Override
	public void setVideoLiveCallback(IVideoLiveCallback videoLiveCallback) {
		synchronized (this) {
			if (null != mChannelSession) {
				mChannelSession.setVideoLiveCallback(videoLiveCallback);
			} else {
				n.b(this, "[call] MediaVideoImp.setVideoLiveCallback mChannelSession is null");
			}			
		}
	}
		
	/**
	 * Posted; quality is passed as is and the result is only logged.
	 */
	@Override
	public void videoLivePrepare(final int videoQuality) {
    	n.c(this, "[call] MediaVideoImp.videoLivePrepare %d", videoQuality);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.videoLivePrepare(YYApp.a, videoQuality);
            		n.b(this, "videoLivePrepare result %b, quality %d", result, videoQuality);
            	} else {
            		n.b(this, "[call] MediaVideoImp.videoLivePrepare mChannelSession is null");
            	}
            }
        });
	}
	
    /**
     * Translates the app's enums into camera and rotation values on the caller's thread, then
     * posts the prepare.
     */
    @Override
    public void videoLivePrepareCustom(final int _videoWidth, final int _videoHeight, final int _frameRate, final int _bitrate, final int _encodePreset, final Constant.CameraType type, Constant.RotationAngle angle, final int encodeType) {
		
        n.c(this, "[call] MediaVideoImp.videoLivePrepare Cuctom w-h %d %d fps %d bitRate %d encode %d, encodeType %d already post into work thread.", _videoWidth, _videoHeight, _frameRate, _bitrate, _encodePreset, encodeType);
		// Any camera type other than FACING_BACK maps to the front camera.
		final int ftcameraType = (type == Constant.CameraType.FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		int ftangle = 0;
		// Rotation becomes degrees, for example ROTATION_270 gives 270. angle must be non-null,
		// because a switch on a null enum throws NullPointerException before anything is posted.
		switch (angle) {
			case ROTATION_0 : 
				ftangle = 0;
				break;
			case ROTATION_90 : 
				ftangle = 90;
				break;
			case ROTATION_180 : 
				ftangle = 180;
				break;
			case ROTATION_270 : 
				ftangle = 270;
				break;
			default :
				ftangle = 0;
				break;
		}
		final int ftencodeRotation = ftangle;
		
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.videoLivePrepareCustom(YYApp.a, _videoWidth, _videoHeight, _frameRate, _bitrate, _encodePreset, ftcameraType, ftencodeRotation, encodeType);
            		n.b(this, "videoLivePrepare result %b, quality Custom", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.videoLivePrepare mChannelSession is null");
            	}
            }
        });
    }
    
	/**
	 * Posted; the close result is only logged.
	 */
	@Override
	public void videoLiveClose() {
    	n.b(this, "[call] MediaVideoImp.videoLiveClose");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.videoLiveClose();
            		n.c(this, "videoLiveClose result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.videoLiveClose mChannelSession is null");
            	}
            }
        });
	}
        
    /**
     * Always returns false, because the switch only happens later on the work thread.
     */
    @Override
	public boolean switchCamera(final int cameraType) {
    	n.c(this, "[call] MediaVideoImp.switchCamera %d", cameraType);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		mChannelSession.switchCamera(cameraType);
            	} else {
            		n.b(this, "[call] MediaVideoImp.switchCamera mChannelSession is null");
            	}
            }
        });    	
    	return false;
    }
    
    /**
     * Synchronous; returns false when the libraries are not loaded or no session exists.
     */
    @Override
	public boolean setCameraTorchMode(int mode) {
    	boolean result = false;
		if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.setCameraTouchMode.");
    		return result;			
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.setCameraTouchMode failed, mChannelSession is null");
    		} else {
    			result = mChannelSession.setCameraTorchMode(mode);
    		}
		}
    	return result;
	}

    /**
     * Synchronous; the watermark bytes are passed straight to the session on the caller's thread.
     */
    @Override
    public boolean setVideoWaterMark(byte[] watermark, int mode, int opacity) {
    	boolean result = false;
		if(!mIsLoadLib) {
    		n.d(this, "[call] library failed, MediaVideoImp.setVideoWaterMark.");
    		return result;
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.setVideoWaterMark failed, mChannelSession is null");
    		} else {
    			result = mChannelSession.setVideoWaterMark(watermark, mode, opacity);
    		}
		}
    	return result;
    }
    
    /**
     * Same checks as setVideoWaterMark, with an explicit position and origin.
     */
    @Override
    public boolean setVideoWaterMarkWithOrigin(byte[] watermark, int mode, int opacity, int x, int y, Constant.WaterMarkOrigin origin) {
    	boolean result = false;
		if(!mIsLoadLib) {
    		n.d(this, "[call] library failed, MediaVideoImp.setVideoWaterMark.");
    		return result;
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.setVideoWaterMark failed, mChannelSession is null");
    		} else {
    			result = mChannelSession.setVideoWaterMarkWithOrigin(watermark, mode, opacity, x, y, origin);
    		}
		}
    	return result;
    }
	
	
	/**
	 * Posted; start and stop go through the queue in the order they were called.
	 */
	@Override
	public void videoLiveStart(final int app_id) {
    	n.c(this, "[call] MediaVideoImp.videoLiveStart app %d", app_id);			
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.videoLiveStart(app_id);
            		n.c(this, "MediaVideoImp.videoLiveStart result %b, app %d", result, app_id);
            	} else {
            		n.b(this, "[call] MediaVideoImp.videoLiveStart mChannelSession is null");
            	}
            }
        });				
	}
	
	/**
	 * Posted like videoLiveStart, so a stop issued after a start runs after it.
	 */
	@Override
	public void videoLiveStop(final int app_id) {
    	n.b(this, "[call] MediaVideoImp.videoLiveStop");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.videoLiveStop(app_id);
            		n.c(this, "videoLiveStop result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.videoLiveStop mChannelSession is null");
            	}
            }
        });
	}
	
	/**
	 * Posted; all parameters are captured and passed unchanged.
	 */
	@Override
	public void setFlvParam(final int app_id, final long uid, final int publishId, final int flvId, final String serverurl, final int codeRate, final int proxyType) {
    	n.b(this, "[call] MediaVideoImp.setFlvParam");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.setFlvParam(app_id, uid, publishId, flvId, serverurl, codeRate, proxyType);
            		n.c(this, "setFlvParam result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.setFlvParam mChannelSession is null");
            	}
            }
        });	
	}

	/**
	 * Posted; the publish result is only logged.
	 */
	@Override
	public void startRtmpPublish(final int app_id, final String serverurl, final String playPath) {
    	n.b(this, "[call] MediaVideoImp.startRtmpPublish");	
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.startRtmpPublish(app_id, serverurl, playPath);
            		n.c(this, "startRtmpPublish result %b.", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.startRtmpPublish mChannelSession is null");
            	}
            }
        });			
	}
	
	/**
	 * Posted; the result is only logged.
	 */
	@Override
	public void changeVideoBroadCastGroup(final int app_id, final long channelId) {
    	n.b(this, "[call] MediaVideoImp.changeVideoBroadcastGroup");			
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.changeVideoBroadCastGroup(app_id, channelId);
            		n.c(this, "changeVideoBroadCastGroup result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.changeVideoBroadcastGroup mChannelSession is null");
            	}
            }
        });
	}
	
	/**
	 * Shared by the plain and forward metadata calls, which differ only in the ids and the forward
	 * flag.
	 */
	public void setChannelMetaDataInner(final int m_app_id, final long topSid, final long subSid, final boolean sidForward, final Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas) {
		// A null map becomes an empty HashMap, so the session never receives null.
		final Map<Long, MediaInvoke.ChannelMetaData> myChannelIdToMetaDatas = (channelIdToMetaDatas != null)? channelIdToMetaDatas : new HashMap<Long, MediaInvoke.ChannelMetaData>();
    	n.b(this, "[call] MediaVideoImp.setChannelMetaData");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.setChannelMetaData(m_app_id, topSid, subSid, sidForward, myChannelIdToMetaDatas);
            		n.c(this, "setChannelMetaData result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.setChannelMetaData mChannelSession is null");
            	}
            }
        });
	}
	
	/**
	 * Plain metadata uses 0 for both ids and leaves forwarding off.
	 */
	@Override
	public void setChannelMetaData(int m_app_id, final Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas) {
		setChannelMetaDataInner(m_app_id, 0L, 0L, false, channelIdToMetaDatas);	
	}
	
	/**
	 * Forward metadata passes the given ids and sets the forward flag.
	 */
	@Override
	public void setForwardChannelMetaData(int m_app_id, final long topSid, final long subSid, final Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas) {
		setChannelMetaDataInner(m_app_id, topSid, subSid, true, channelIdToMetaDatas);	
	}	
	
	/**
	 * Posted; on selects start or stop for the given line.
	 */
	@Override
	public void sidForward(final int appId, final long topSid, final long subSid, final int lineId, final boolean on) {
    	n.c(this, "[call] MediaVideoImp.sidForward appId=%d, sid=%d, subSid=%d, lineId=%d, start=%b", appId, topSid, subSid, lineId, on);
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
            		boolean result = mChannelSession.sidForward(appId, topSid, subSid, lineId, on);
            		n.c(this, "sidForward result %b", result);
            	} else {
            		n.b(this, "[call] MediaVideoImp.sidForward mChannelSession is null");
            	}
            }
        });		
	}

	/**
	 * Synchronous, like addVideoView; GL-based views reach the session through this method.
	 */
	@Override
	public void addRenderFrameBuffer(RenderFrameBuffer sv) {
		if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.addRenderFrameBuffer.");
    		return;			
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.addRenderFrameBuffer failed, mChannelSession is null");
    		} else {
    			mChannelSession.addRenderFrameBuffer(sv);
            	n.b(this, "[call] MediaVideoImp.addRenderFrameBuffer");
    		}
		}
	}
	
	/**
	 * Mirror of addRenderFrameBuffer, with the same checks.
	 */
	@Override
	public void removeRenderFrameBuffer(RenderFrameBuffer sv) {
		if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.removeRenderFrameBuffer.");
    		return;			
		}
		synchronized (this) {
			if(mChannelSession == null) {
    			n.d(this, "[call] MediaVideoImp.removeRenderFrameBuffer failed, mChannelSession is null");
    		} else {
    			mChannelSession.removeRenderFrameBuffer(sv);
            	n.b(this, "[call] MediaVideoImp.removeRenderFrameBuffer ");
    		}	
		}
	}
    
    //record================================================================
    
    private FileRecorder mRecorder = null;
    /**
     * Holds the player from the latest startPlayAudio call; stopPlayAudio stops it but keeps the
     * reference.
     */
    private FilePlayer mPlayer = null;
    
    /**
     * Runs on the caller's thread, not the work thread, and records with no listener.
     */
    @Override
    public void startRecorderAudio(String fileName) {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.startRecorderAudio1.");
    		return;			
		}
    	if(fileName == null){
    		n.b(this, "[call] MediaVideoImp.startRecorderAudio error because fileName is null ");
    		return;
    	}
		n.b(this, "[call] MediaVideoImp.startRecorderAudio fileName: " + fileName);
        // Each call replaces the stored recorder reference with a new one.
        mRecorder = new FileRecorder();
        mRecorder.startRecordToFile(0, fileName, null);
        n.b(this, "[call] MediaVideoImp.startRecorderAudio ok");
    }
    
    /**
     * Same as the one-argument version, but events go to the given listener.
     */
    @Override
    public void startRecorderAudio(String fileName, FileRecorder.IRecordLocalFileListener pRecordLocalFileListener) {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.startRecorderAudio2.");
    		return;			
		}
    	if(fileName == null){
    		n.b(this, "[call] MediaVideoImp.startRecorderAudio error because fileName is null ");
    		return;
    	}
		n.b(this, "[call] MediaVideoImp.startRecorderAudio fileName: " + fileName);
        mRecorder = new FileRecorder();
        mRecorder.startRecordToFile(0, fileName, pRecordLocalFileListener);
        n.b(this, "[call] MediaVideoImp.startRecorderAudio ok");	
    }
    
    /**
     * The name must be non-null, and a recorder must have been started; stopping clears the
     * reference, so a second stop returns early.
     */
    @Override
    public void stopRecorderAudio(String fileName) {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.stopRecorderAudio.");
    		return;			
		}
    	if(fileName == null){
    		n.b(this, "[call] MediaVideoImp.stopRecorderAudio error because fileName is null ");
    		return;
    	}
    	if(mRecorder == null){
    		n.b(this, "[call] MediaVideoImp.stopRecorderAudio error because mRecorder is null ");
    		return;    		
    	}
		n.b(this, "[call] MediaVideoImp.stopRecorderAudio fileName: " + fileName);
		mRecorder.stopRecordToFile(fileName);
		mRecorder = null;
        n.b(this, "[call] MediaVideoImp.stopRecorderAudio ok");
    }	
    
    /**
     * Stops playback but keeps mPlayer, so repeated stops reach the same player.
     */
    @Override
    public void stopPlayAudio() {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.stopPlayAudio.");
    		return;			
		}
    	if(mPlayer == null){
    		n.b(this, "[call] MediaVideoImp.startPlayAudio error because mPlayer is null ");
    		return;
    	}
        n.b(this, "[call] MediaVideoImp.stopPlayAudio ");
        mPlayer.stopPlayback();
        n.b(this, "[call] MediaVideoImp.stopPlayAudio ok");
    }
 
    /**
     * The session callback is set after playback starts.
     */
    @Override
    public void startPlayAudio(String fileName) {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.startPlayAudio.");
    		return;			
		}
    	if(fileName == null){
    		n.b(this, "[call] MediaVideoImp.startPlayAudio error because fileName is null ");
    		return;
    	}
		n.b(this, "[call] MediaVideoImp.startPlayAudio fileName: " + fileName);	    	
		mPlayer = new FilePlayer(0l);
		mPlayer.startPlayback(fileName);
		mPlayer.setChannelSessionCallback(mChannelSessionCallback);
        n.b(this, "[call] MediaVideoImp.startPlayAudio ok");	
    }

    /**
     * Holds the active speech-message recorder, or null when none is recording.
     */
    private SpeechMsgRecorder mSpeechMsgRecorder = null;
    
    /**
     * Opens the recorder before installing the callback and starting, so a recorder that fails to
     * open never reports events.
     */
    @Override
    public void startRecordSpeechMsg(String fileName, final SpeechMsgRecorder.SpeechMsgRecorderNotify callback) {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.startRecorderAudio2.");
    		return;			
		}
    	if(fileName == null){
    		n.b(this, "[call] MediaVideoImp.startRecorderAudio error because fileName is null ");
    		return;
    	}
		n.b(this, "[call] MediaVideoImp.startRecorderAudio fileName: " + fileName);
        // The fixed constructor arguments are 1, 0 and 60 * 1000.
        mSpeechMsgRecorder = new SpeechMsgRecorder(fileName, 1L, 0L, 60 * 1000L);
        if(mSpeechMsgRecorder == null) {
    		n.b(this, "[call] MediaVideoImp.startRecorderAudio error because create recorder fail ");
    		return;       	
        }
        
        // A failed open destroys the recorder and clears the field, leaving no recorder behind.
        if(!mSpeechMsgRecorder.Open()){
    		n.b(this, "[call] MediaVideoImp.startRecorderAudio error because open fail ");
    		mSpeechMsgRecorder.Destroy();
    		mSpeechMsgRecorder = null;
    		return; 
        }
        
        mSpeechMsgRecorder.SetRecorderNotify(callback);
        mSpeechMsgRecorder.Start();
        n.b(this, "[call] MediaVideoImp.startRecorderAudio ok");	
    }
    
    /**
     * Stops, destroys and clears in that order; a call with no active recorder returns early.
     */
    @Override
    public void stopRecordSpeechMsg() {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.stopRecorderAudio.");
    		return;			
		}
    	if(mSpeechMsgRecorder == null){
    		n.b(this, "[call] MediaVideoImp.stopRecorderAudio error because mSpeechRecorder is null ");
    		return;    		
    	}
    	
    	mSpeechMsgRecorder.Stop();
    	mSpeechMsgRecorder.Destroy();
    	mSpeechMsgRecorder = null;
        n.b(this, "[call] MediaVideoImp.stopRecorderAudio ok");    	
    }
    
    /**
     * Opens a temporary player only to read the file's duration, and destroys it on every path
     * once it has been created. Returns 0 when the libraries are not loaded, the name is null or
     * opening fails.
     */
    @Override
    public long getRecordedFileTime(String fileName) {
    	long result = 0;
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.getRecordedFileTime.");
    		return result;			
		}
    	if(fileName == null){
    		n.b(this, "[call] MediaVideoImp.getRecordedFileTime error because fileName is null ");
    		return result;
    	}
		n.b(this, "[call] MediaVideoImp.getRecordedFileTime fileName: " + fileName);
		SpeechMsgPlayer player = new SpeechMsgPlayer(fileName);
		if(player == null) {
    		n.b(this, "[call] MediaVideoImp.getRecordedFileTime error because create player null ");
    		return result;
		}
		
		if(!player.Open()) {
    		n.b(this, "[call] MediaVideoImp.startPlayAudio error because open fail ");
    		player.Destroy();
    		return result;
		}
		
		// The value is whatever GetFileTime reports for the opened file.
		result = player.GetFileTime();
		player.Destroy();
		return result;
    }
    
    /**
     * Holds the active speech-message player; startPlaySpeechMsg replaces it and stopPlaySpeechMsg
     * clears it.
     */
    private SpeechMsgPlayer mSpeechMsgPlayer = null;
    
    /**
     * Stop, then Destroy, then clear, the same sequence startPlaySpeechMsg uses for a previous
     * player.
     */
    @Override
    public void stopPlaySpeechMsg() {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.stopPlayAudio.");
    		return;			
		}
    	if(mSpeechMsgPlayer == null) {
    		n.b(this, "[call] MediaVideoImp.startPlayAudio error because mSpeechMsgPlayer is null ");
    		return;
    	}
        n.b(this, "[call] MediaVideoImp.stopPlayAudio ");
        
        mSpeechMsgPlayer.Stop();
        mSpeechMsgPlayer.Destroy();
        mSpeechMsgPlayer = null;
        n.b(this, "[call] MediaVideoImp.stopPlayAudio ok");
    } 

    /**
     * Only one speech message plays at a time, because any current player is stopped and destroyed
     * first.
     */
    @Override
    public void startPlaySpeechMsg(String fileName, final SpeechMsgPlayer.SpeechMsgPlayerNotify callback) {
    	if(!mIsLoadLib) { 
    		n.d(this, "[call] library failed, MediaVideoImp.startPlayAudio.");
    		return;			
		}
    	if(fileName == null){
    		n.b(this, "[call] MediaVideoImp.startPlayAudio error because fileName is null ");
    		return;
    	}
		n.b(this, "[call] MediaVideoImp.startPlayAudio fileName: " + fileName);
		
		// The old reference is overwritten right after this, so it must be destroyed here.
		if(mSpeechMsgPlayer != null) {
			mSpeechMsgPlayer.Stop();
			mSpeechMsgPlayer.Destroy();
		}
		mSpeechMsgPlayer = new SpeechMsgPlayer(fileName);
		if(mSpeechMsgPlayer == null) {
    		n.b(this, "[call] MediaVideoImp.startPlayAudio error because create player null ");
    		return;
		}
		
		// A failed open leaves the field null and installs no callback.
		if(!mSpeechMsgPlayer.Open()) {
    		n.b(this, "[call] MediaVideoImp.startPlayAudio error because open fail ");
    		mSpeechMsgPlayer.Destroy();
    		mSpeechMsgPlayer = null;
    		return;
		}
		
        mSpeechMsgPlayer.SetPlayerNotify(callback);
        mSpeechMsgPlayer.Start();
        n.b(this, "[call] MediaVideoImp.startPlayAudio ok");	
    }
    
    /**
     * Posted, so its place in the queue sets when it takes effect; join and joinMedia rely on this
     * to apply config 304 before prepare.
     */
    @Override
    public void setConfigs(final int nConfigIdToConfigData, final Map<Integer, Integer> configIdToConfigData) {
    	n.b(this, "[call] MediaVideoImp.setConfigs");
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.setConfigs(nConfigIdToConfigData, configIdToConfigData);
            	} else {
            		n.b(this, "[call] MediaVideoImp.setConfigs mChannelSession is null");
            	}
            }
        });
    }
    
    /**
     * Synchronous under the monitor; returns -1 when the libraries are not loaded or no session
     * exists.
     */
    @Override
    public int getConfig(int eConfigID) {
    	int result = -1;
    	if(!mIsLoadLib) { 
            n.d(this, "library failed, MediaVideoImp.getCommonConfig.");
            return result;
		}
    	synchronized (this) {
    		if(mChannelSession != null) {
                result = mChannelSession.getConfig(eConfigID);
        	} else {
        		n.b(this, "[call] MediaVideoImp.getConfig mChannelSession is null");
        	}
    	}
    	return result;
    }

    /**
     * Needs a session for every id, otherwise it returns -1. Only id 100 is read from the session:
     * ids 200 and 220 to 223 return 1, ids 201 to 203 return 0, and any other id returns -1. For
     * example, 202 returns 0 without calling the session.
     */
    @Override
	public int getRunningData(int eDataId) {
    	int result = -1;
    	if(!mIsLoadLib) { 
            n.d(this, "library failed, MediaVideoImp.getInnerRunData.");
            return result;
		}
    	synchronized (this) {
    		if(mChannelSession != null) {
                switch(eDataId) {
                case 100:
                	result = mChannelSession.getRunningData(eDataId);
                	break;
                case 200:
                	result = 1;
                	break;
                case 201:
                case 202:
                case 203:
                	result = 0;
                	break;
                case 220:
                case 221:
                case 222:
                case 223:
                	result = 1;
                	break;
                default:
                	break;
                }
        	} else {
        		n.b(this, "[call] MediaVideoImp.getInnerRunData mChannelSession is null");
        	}
    	}
    	return result;
    }
    
    /**
     * Posted; nType is passed through unchanged.
     */
    @Override
	public void onNetworkStateChange(final int nType) {
    	n.c(this, "[call] MediaVideoImp.onNetworkStateChange %d", nType);        
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.onNetworkStateChange(nType);
            	} else {
            		n.b(this, "[call] MediaVideoImp.onNetworkStateChange mChannelSession is null");
            	}
            }
        });
    }

	/**
	 * Overload of the byte-array handler that receives the already-unmarshalled service type.
	 */
	public void onServiceType(final int type) {
    	n.c(this, "[call] MediaVideoImp.onServiceType %d", type);        
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.onServiceType(type);
            	} else {
            		n.b(this, "[call] MediaVideoImp.onServiceType mChannelSession is null");
            	}
            }
        });    	
    }
        
    /**
     * Task posted by initMediaInterface that builds the interface and the session on the work
     * thread.
     */
    private class initMediaInterfaceRun implements Runnable
    {
		@Override
		public void run()
		{
        	synchronized (this) {
                n.b(this, "[call] MediaInterface to initialize");
                mMediaInterface = new MediaInterface();
                
                // Needs the context and log path from the proto manager, so that manager must be
                // set up before init.
                mMediaInterface.initialize(mProtoMgr.getAppContext(), mProtoMgr.getLogFilePath());
                // The session receives the work thread's handler and the signal local port. The
                // callback is installed right away, before any later task can use the session.
                mChannelSession = mMediaInterface.getChannelSession(mThreadHandler, mProtoMgr.getSignalLocalPort());  
                mChannelSession.setChannelSessionCallback(mChannelSessionCallback);
        	}
		}
    }

    /**
     * Posted; nothing is returned.
     */
    @Override
    public void notifyPlayStatus(final long uid, final long streamId, final int status) {
    	submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.notifyPlayStatus(uid, streamId, status);	
            	} else {
            		n.b(this, "[call] MediaVideoImp.notifyPlayStatus mChannelSession is null");
            	}
            }
        });
    }
    
    /**
     * Sends message 119 directly from the calling thread to the handlers, without going through
     * the work thread.
     */
    @Override
    public void notifyEncodeSlow(float rate) {
    	MediaVideoMsg.EncodeSlowInfo encodeSlowInfo = new MediaVideoMsg.EncodeSlowInfo();
    	encodeSlowInfo.encodeRate = rate;
    	// 119: encode slow notify
    	sendMessage(119, encodeSlowInfo);
    }
    
    
    /**
     * Copies the four flags into a message object and sends message 120 from the calling thread.
     */
    @Override
    public void notifyHardwareCodecConfigured(boolean h264DecodeOn, boolean h264EncodeOn, boolean h265DecodeOn, boolean h265EncodeOn) {
    	MediaVideoMsg.HardwareCodecConfig hardwareCodecConfig = new  MediaVideoMsg.HardwareCodecConfig();
    	hardwareCodecConfig.h264DecodeOn = h264DecodeOn;	
    	hardwareCodecConfig.h264EncodeOn = h264EncodeOn;
    	hardwareCodecConfig.h265DecodeOn = h265DecodeOn;
    	hardwareCodecConfig.h265EncodeOn = h265EncodeOn;
    	// 120: hardware codec config notify
    	sendMessage(120, hardwareCodecConfig);
    }
    
    /**
     * Renames the fields for listeners: uid becomes userGroupId and businessId becomes streamId.
     */
    @Override
    public void onFirstFrameRenderNotify(long uid, long businessId, long renderTime, long dtime, int eatenFrames) {
    	MediaVideoMsg.FirstFrameRenderNotify notify = new MediaVideoMsg.FirstFrameRenderNotify();
    	notify.userGroupId = uid;
    	notify.streamId = businessId;
    	notify.happenTime = renderTime; 
    	notify.firstFrameToRenderInMilliSec = dtime;
    	notify.eatenFrames = eatenFrames;
    	// 126: first frame render notify
    	sendMessage(126, notify);
    }
    
    /**
     * Replaces the callback installed at init, in queue order on the work thread.
     */
    @Override
    public void setChannelSessionCallback(final IChannelSessionCallback channelSessionCallback) {
        submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.setChannelSessionCallback(channelSessionCallback);
            	} else {
            		n.b(this, "[call] MediaVideoImp.setChannelSessionCallback mChannelSession is null");
            	}
            }
        });    	
    }
	
    /**
     * Returns 0 for Wi-Fi and 1 for mobile. It returns 2 when there is no active network or it is
     * unavailable, and 127 when the context or service is missing or the network is of another
     * type, such as Ethernet.
     */
    public int getNetWorkType() {
    	int type = 127;
    	Context appContext = mProtoMgr.getAppContext();
    	if (appContext == null) {
    		return type;
    	}
    	ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (connectivityManager == null) {
    		return type;
    	}
    	NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
    	// A missing active network and an unavailable one both map to 2.
    	if (netInfo == null || netInfo.isAvailable() == false) {
    		return 2;
    	}
    	int nType = netInfo.getType();
    	if (nType == ConnectivityManager.TYPE_MOBILE) {
    		type = 1;
    	} else if (nType == ConnectivityManager.TYPE_WIFI) {
    		type = 0;
    	}
    	return type;
    }
    
    /**
     * Any exception, such as a SecurityException without phone-state permission or a
     * NumberFormatException on the subscriber id, leaves 0.
     */
    public long getImsi() {
    	long imsi = 0;
    	try {
	    	Context appContext = mProtoMgr.getAppContext();
	    	if (appContext == null) {
	    		return imsi;
	    	}
	    	
	    	TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
	    	if (telephonyManager == null) {
	    		return 0;
	    	}
	    	
	    	String subscriberId = telephonyManager.getSubscriberId();
	    	if (subscriberId != null && !subscriberId.isEmpty()) {
	    		// The whole subscriber id is parsed as a decimal long; a null or empty id leaves
	    		// 0.
	    		imsi = Long.parseLong(subscriberId);
	    	}
    	} catch(Exception e) {
    		n.c(this, "[call] getImsi exception %s", e == null ? "null" : e.getMessage());
    	}
    	return imsi;
    }
    
    /**
     * Returns null when the context or WifiManager is missing or an exception is thrown; the Wi-Fi
     * task stops polling on null.
     */
    public WifiInfo getWifiInfo() {
    	WifiInfo wifiInfo = null;
    	try {
	    	Context appContext = mProtoMgr.getAppContext();
	    	if (appContext == null) {
	    		return wifiInfo;
	    	}
	    	
	    	WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	    	if (wifiManager == null) {
	    		return wifiInfo;
	    	}
	    	
	    	wifiInfo = wifiManager.getConnectionInfo();
    	} catch(Exception e) {
    		n.c(this, "[call] getWifiInfo exception %s", e == null ? "null" : e.getMessage());
    	}
    	return wifiInfo;
    }
    
    /**
     * 开启视频采集
     */
	@Override
	public void startEncodedVideoLive(final int videoId, final int subChannelId, final int width,
			final int height, final int fps, final int bitRate) {
		// Posted; the parameters are logged only once the task finds a session.
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					n.c(this, "[call] MediaVideoImp.StartEncodedVideo %d %d w-h(%d %d) framerate %d bitrate %d",
							videoId, subChannelId, width, height, fps, bitRate);
					// The third argument is always the constant 2.
					mChannelSession.encodedVideoLiveStart(videoId, subChannelId, 2, width, height, fps, bitRate);
				} else {
					n.b(this, "[call] MediaVideoImp.startEncodedVideoLive mChannelSession is null");
				}
			}
		});
	}
	
    /**
     * 停止视频采集
     */
	@Override
	public void stopEncodedVideoLive(final int videoId) {
		// Posted; nothing happens if no session exists when the task runs.
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					n.c(this, "[call] MediaVideoImp.stopEncodedVideoLive %d", videoId);
					mChannelSession.encodedVideoLiveStop(videoId);
				} else {
					n.b(this, "[call] MediaVideoImp.stopEncodedVideoLive mChannelSession is null");
				}
			}
		});
		
	}

    /**
     * 压入帧数据
     */
	@Override
	public void pushEncodedVideoData(final FrameNode encodeData) {
		// The frame stays referenced in the queued task until the work thread runs it, so the
		// caller hands it over and must not release it.
		submitTask(new Runnable() {
			@Override
			public void run() {
				if (mChannelSession != null) {
					mChannelSession.pushEncodedVideoData(encodeData);
				}
				// The frame is released on the work thread, after the session, if any, has
				// taken it.
				encodeData.release();
			}
		});
	}

    /**
     * 打开声音采集
     */
	@Override
	public void startEncodedAudioLive(final int channel, final int sampleRate) {
		// Posted; channel count and sample rate go through unchanged.
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					n.c(this, "[call] MediaVideoImp startEncodedAudioLive %d,%d ", channel, sampleRate);
					mChannelSession.encodedAudioLiveStart(channel, sampleRate);
				} else {
					n.b(this, "[call] MediaVideoImp.startEncodedAudioLive mChannelSession is null");
				}
			}
		});
	}

    /**
     * 关闭声音采集
     */
	@Override
	public void stopEncodedAudioLive() {
		// Posted; without a session the task only logs.
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					n.b(this, "[call] MediaVideoImp.stopEncodedAudioLive");
					mChannelSession.encodedAudioLiveStop();
				} else {
					n.b(this, "[call] MediaVideoImp.stopEncodedAudioLive mChannelSession is null");
				}
			}
		});
	}

	/**
	 * Synchronous; returns false when no session exists.
	 */
	@Override
	public boolean resumeEncode() {
		synchronized (this) {
			boolean result = false;
			if(mChannelSession != null) {
				result = mChannelSession.resumeEncode();
			}
			return result;		
		}
	}

	/**
	 * Synchronous counterpart of resumeEncode, with the same false default.
	 */
	@Override
	public boolean pauseEncode() {
		synchronized (this) {
			boolean result = false;
			if(mChannelSession != null) {
				result = mChannelSession.pauseEncode();
			}
			return result;
		}
	}



	/**
	 * The task keeps a reference to dataBuf until it runs, so the caller must not reuse the array
	 * before then. Without a session the data is silently dropped.
	 */
	@Override
	public void pushEncodedAudioData(final byte[] dataBuf, final int dataLen, final int rawCodecId, final int timeStamp) {
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					mChannelSession.pushEncodedAudioData(dataBuf, dataLen, rawCodecId, timeStamp);
				}
			}
		});
		
	}
	/**
	 * The array is captured by reference, just as in pushEncodedAudioData, and is dropped without
	 * a log when no session exists.
	 */
	@Override
	public void pushPcmAudioData(final byte[] dataBuf, final int pathNum, final int timeStamp, final int denoiseEnable) {
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					mChannelSession.pushPcmAudioData(dataBuf, pathNum, timeStamp, denoiseEnable);
				}
			}
		});
	}	

	/**
	 * Arguments are passed in their declared order, so the seventh position carries the parameter
	 * named fParam8.
	 */
	@Override
	public void setReverbExParameter(final float fParam1, final float fParam2, final float fParam3, final float fParam4, final float fParam5, final float fParam6, final float fParam8, final float fParam7, final float fParam9) {
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					mChannelSession.setReverbExParameter(fParam1, fParam2, fParam3, fParam4, fParam5, fParam6, fParam8, fParam7, fParam9);
				}
			}
		});
	}
	
	/**
	 * Posted, and ignored without a log when no session exists.
	 */
	@Override
	public void setReverbParameter(final float fParam1, final float fParam2, final float fParam3, final float fParam4, final float fParam5, final float fParam6, final float fParam7) {
		submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					mChannelSession.setReverbParameter(fParam1, fParam2, fParam3, fParam4, fParam5, fParam6, fParam7);
				}
			}
		});
	}
	

    /**
     * This and the voice effect switches below run synchronously under the monitor and do nothing
     * when no session exists.
     */
    @Override
	public void EnableReverb(final boolean bEnable){
    	n.b(this, "[call] MediaVideoImp.EnableReverb");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.EnableReverb(bEnable);
			}
		}
    }	

    /**
     * Synchronous; ignored without a session.
     */
    @Override
	public void EnableVoiceChanger(final boolean bEnable){
    	n.b(this, "[call] MediaVideoImp.EnableVoiceChanger");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.EnableVoiceChanger(bEnable);
			}
    	}
    }

    /**
     * Synchronous; the delay goes through unchanged.
     */
    @Override
	public void SetBeatTrackDelay(final int delay){
    	n.b(this, "[call] MediaVideoImp.SetBeatTrackDelay");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.SetBeatTrackDelay(delay);
			}
    	}
    }
    
    @Override
   	public void EnableBeatTrackCallBack(final boolean bEnable){
       	n.b(this, "[call] MediaVideoImp.EnableBeatTrackCallBack");
       	synchronized (this) {
   			if(mChannelSession != null) {
   				mChannelSession.EnableBeatTrackCallBack(bEnable);
   			}
       	}
    }
    

    /**
     * Synchronous; the semitone value goes through unchanged.
     */
    @Override
	public void SetVoiceChangeSemitone(final int semitone){
    	n.b(this, "[call] MediaVideoImp.SetVoiceChangeSemitone");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.SetVoiceChangeSemitone(semitone);
			}
    	}
    }
    

    /**
     * Synchronous; the mode is logged before it is forwarded.
     */
    @Override
	public void SetReverbMode(final int mode){
    	n.c(this, "[call] MediaVideoImp.SetReverbMode %d", mode);
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.SetReverbMode(mode);
			}
    	}
    }
    
    
    /**
     * Synchronous on/off switch for the extended reverb.
     */
    @Override
	public void EnableReverbEx(final boolean bEnable){
    	n.b(this, "[call] MediaVideoImp.EnableReverbEx");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.EnableReverbEx(bEnable);
			}
    	}
    }	

    @Override
	public void EnableVoiceChangerEx(final boolean bEnable){
    	n.b(this, "[call] MediaVideoImp.EnableVoiceChangerEx");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.EnableVoiceChangerEx(bEnable);
			}
    	}
    	
    }

    @Override
    public void SetVoiceChangeSemitoneEx(final int semitone){
    	n.b(this, "[call] MediaVideoImp.SetVoiceChangeSemitoneEx");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.SetVoiceChangeSemitoneEx(semitone);
			}
    	}
    }
    

    @Override
	public void SetReverbExMode(final int mode){
    	n.b(this, "[call] MediaVideoImp.SetReverbExMode");
    	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.SetReverbExMode(mode);
			}
    	}
    }
    
  /**
   * Synchronous; the switch is ignored without a session.
   */
  @Override
  public void EnableCaptureVolumeDisplay(final boolean bEnable) {
  	n.b(this, "[call] MediaVideoImp.EnableCaptureVolumeDisplay");
  	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.EnableCaptureVolumeDisplay(bEnable);
			}
  	}
  }
  
  
  /**
   * Synchronous; same pattern as the capture volume switch.
   */
  @Override
  public void EnableRenderVolumeDisplay(final boolean bEnable) {
  	n.b(this, "[call] MediaVideoImp.EnableRenderVolumeDisplay");
  	synchronized (this) {
			if(mChannelSession != null) {
				mChannelSession.EnableRenderVolumeDisplay(bEnable);
			}
  	}
  }
    @Override
	// 设置虚拟扬声器音量
public boolean SetVirtualSpeakerVolume(final int _Volume){
    		// Returns false when no session exists, otherwise the session's answer.
    		synchronized (this) {
    			boolean result=false;
    			if(mChannelSession != null) {
    				result = mChannelSession.setVirtualSpeakerVolume(_Volume);
    			}
    			return result;
    		}
    	}
    
    @Override 		
//设置虚拟麦克风音量
    public boolean SetVirtualMicVolume(final int _Volume){
		// Same pattern as the virtual speaker volume, but for the microphone.
		synchronized (this) {
                boolean result=false;
                if(mChannelSession != null) {
                    result = mChannelSession.SetVirtualMicVolume(_Volume);
                }
                return result;
		}
	}
       

    /**
     * The buffer is captured by reference and read on the work thread, and it is dropped without a
     * log when no session exists.
     */
    @Override     
   public void PushOuterAudioData(final byte[] buffer, final int mixType, final int sampleRate, final int channels){
	   submitTask(new Runnable() {
			@Override
			public void run() {
				if(mChannelSession != null) {
					mChannelSession.PushOuterAudioData(buffer, mixType, sampleRate, channels);
                }
            }
        }); 
    }

	/**
	 * Synchronous; returns 0 when no session exists.
	 */
	@Override
	public int getTickCount() {
		synchronized (this) {
			int result = 0;
			if(mChannelSession != null) {
				result = mChannelSession.getTickCount();
			}
			return result;
		}
	}

	
	/**
	 * Synchronous; 0 when no session exists.
	 */
	@Override
	public int getActuallyBitrate() {
		synchronized (this) {
			int result = 0;
			if(mChannelSession != null) {
				result = mChannelSession.getActuallyBitrate();
			}
			return result;    
		}
	}



	/**
	 * Synchronous; 0 when no session exists.
	 */
	@Override
	public int getActuallyFps() {
		synchronized (this) {
			int result = 0;
			if(mChannelSession != null) {
				result = mChannelSession.getActuallyFps();
			}
			return result;
		}
	}



	/**
	 * Synchronous; returns 0 when no session exists, otherwise the session's result.
	 */
	@Override
	public int setBitRate(final int nBitrate) {
		synchronized (this) {
			int result = 0;
			if(mChannelSession != null) {
				result = mChannelSession.setBitrate(nBitrate);
			}
			return result;
		}
	}
	
	/**
	 * A null map becomes an empty HashMap before the task is posted.
	 */
	@Override
	public void setExtraMetaData(final Map<Byte, Integer> dataMap) {
		final Map<Byte, Integer> myMetaDatas = dataMap != null ? dataMap : new HashMap<Byte, Integer>();
		n.c(this, "[call] MediaVideoImp::setExtraMetaData %d ", myMetaDatas.size());
		submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.setExtraMetaData(myMetaDatas);	
            	} else {
            		n.b(this, "[call] MediaVideoImp.setExtraMetaData mChannelSession is null");
            	}
            }
        });
	}
	
    /**
     * Either null map becomes an empty map, so the session always gets two maps.
     */
    @Override
    public void setExtraAnchorBroadcastData(final Map<Integer, Integer> intDatas, final Map<Integer, String> strDatas) {
    	final Map<Integer, Integer> myIntDatas = intDatas != null ? intDatas : new HashMap<Integer, Integer>();
		final Map<Integer, String> myStrDatas = strDatas != null ? strDatas : new HashMap<Integer, String>();
		n.c(this, "[call] MediaVideoImp::setExtraAnchorBroadcastData %d %d", myIntDatas.size(), myStrDatas.size());
		submitTask(new Runnable() {
            @Override
            public void run() {
            	if(mChannelSession != null) {
                    mChannelSession.setExtraAnchorBroadcastData(myIntDatas, myStrDatas);	
            	} else {
            		n.b(this, "[call] MediaVideoImp.setExtraAnchorBroadcastData mChannelSession is null");
            	}
            }
        });
	}
    
    /**
     * Posted; ignored without a log when no session exists.
     */
    @Override
    public void onViewPlayEventNotify(final long userGroupId, final long streamId, final int eventType, final long happenTime) {
    	n.c(this, "[videoPlay] onViewPlayEventNotify userGroupId %d streamId %d eventType %d happenTime %d", userGroupId, streamId, eventType, happenTime);
    	submitTask(new Runnable() {
			@Override
			public void run() {
				if (null != mChannelSession) {
					mChannelSession.onViewPlayEventNotify(userGroupId, streamId, eventType, happenTime);
				}
			}
		});
    }

	/**
	 * Copies the list on the caller's thread, so the caller may reuse the original at once.
	 * notifyList must be non-null, because the ArrayList copy constructor throws
	 * NullPointerException on null.
	 */
	@Override
	public void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> notifyList) {
		final ArrayList<MediaInvoke.VideoRenderNotify> videoRenderNotifys = new ArrayList<MediaInvoke.VideoRenderNotify>(notifyList);
		submitTask(new Runnable() {
			@Override
			public void run() {
				if (null != mChannelSession) {
					mChannelSession.onVideoRenderNotify(videoRenderNotifys);
				}
			}
		});
	}

	/**
	 * Posted; all four values go through unchanged.
	 */
	@Override
	public void onCoefficientOfVariationOfRenderInterval(final long userGroupId, final long streamId, final long fpsCapacity, final double COV) {
		submitTask(new Runnable() {
			@Override
			public void run() {
				if (null != mChannelSession) {
					mChannelSession.onCoefficientOfVariationOfRenderInterval(userGroupId, streamId, fpsCapacity, COV);
				}
			}
		});

	}
	
	/**
	 * Synchronous; the callback is lost with only a log entry when no session exists.
	 */
	@Override
	public void setAVDeviceSelfDiagnoseCallback(SelfDiagnoseNotify callback) {
		synchronized (this) {
            if(mChannelSession != null) {
    			mChannelSession.setAVSelfDiagnoseCallback(callback);
    		} else {
    			n.b(this, "[call] MediaVideoImp.setAVDeviceSelfDiagnoseCallback mChannelSession is null");
    		}	
		}
	}
	
	/**
	 * Synchronous; starts the device self-test through the session, or only logs without one.
	 */
	@Override
	public void startAVDeviceSelfDiagnoseTest() {	
		synchronized (this) {
            if(mChannelSession != null) {
    			mChannelSession.startAVDeviceSelfDiagnoseTest(YYApp.a);
    		} else {
    			n.b(this, "[call] MediaVideoImp.startAVDeviceSelfDiagnoseTest mChannelSession is null");
    		}	
		}
	}
	
	/**
	 * Synchronous; stops the self-test, or only logs when no session exists.
	 */
	@Override
	public void stopAVDeviceSelfDiagnoseTest() {
		synchronized (this) {
            if(mChannelSession != null) {
    			mChannelSession.stopAVDeviceSelfDiagnoseTest();
    		} else {
    			n.b(this, "[call] MediaVideoImp.stopAVDeviceSelfDiagnoseTest mChannelSession is null");
    		}	
		}
	}
	
	/**
	 * Posted; the values are logged only when a session exists.
	 */
	@Override
	public void updateEncoderInfo(final int nAppId, final int bitRate, final int frameRate, final int width, final int height) {
		submitTask(new Runnable() {
			@Override
			public void run() {
				if (null != mChannelSession) {
					n.c(this, "[call] MediaVideoImp.updateEncoderInfo appId %d bitRate %d frameRate %d width %d height %d", nAppId, bitRate, frameRate, width, height);
					mChannelSession.updateEncoderInfo(nAppId, bitRate, frameRate, width, height);
				} else {
					n.b(this, "[call] MediaVideoImp.updateEncoderInfo mChannelSession is null");
				}
			}
		});
	}
	
    /**
     * ifSlave is a boxed Boolean handed to the session unchanged.
     */
    @Override
    public void setPublishRtmpParam(final Boolean ifSlave, final String serverUrl, final String playPath) {
		submitTask(new Runnable() {
			@Override
			public void run() {
				if (null != mChannelSession) {
					n.c(this, "[call] MediaVideoImp.setPublishRtmpParam openRtmp %B destUrl %s playPath %s", ifSlave, serverUrl, playPath);
					mChannelSession.setPublishRtmpParam(ifSlave, serverUrl, playPath);
				} else {
					n.b(this, "[call] MediaVideoImp.setPublishRtmpParam mChannelSession is null");
				}
			}
		});
    }
    
    /**
     * Synchronous under the monitor; -1 means no session existed.
     */
    @Override
    public int getPublishInitialBitRate(int definitionLevel, int maxBitRate) {
    	synchronized (this) { 
        	int result = -1;
        	 if (null != mChannelSession) {
        		 n.c(this, "[call] MediaVideoImp.getPublishInitialBitRate definitionLevel %d maxBitRate %d", definitionLevel, maxBitRate);
                return mChannelSession.getPublishInitialBitRate(definitionLevel, maxBitRate); 
        	 } else {
        		n.b(this, "[call] MediaVideoImp.getPublishInitialBitRate mChannelSession is null");
        	 }
        	return result;
		}
    }
    
}
